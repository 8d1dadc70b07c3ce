/*
 * Reads and writes FrameModel as a JSON object with five keys. The nullable string keys track
 * presence with set flags. inApp and lineno use primitive adapters and nullable locals that act as
 * their own set flags. After reading, a new FrameModel is built through the constructor, with
 * defaults for anything absent, and writing emits all five keys in order.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * If changing the class, make sure to change the adapter also.
 */
internal class FrameModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FrameModel>() {

    /**
     * This order must match the when indices, from "filename" at 0 through "lineno" at 4. The JSON
     * names in_app and lineno differ from the property names they fill.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "filename", "module", "in_app", "function", "lineno"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "filename")
    /**
     * javaPrimitiveType gives adapters for primitive boolean and int, matching the non-null
     * properties they fill.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "inApp")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "lineNumber")

    override fun toString(): String = "GeneratedJsonAdapter(FrameModel)"

    override fun fromJson(reader: JsonReader): FrameModel {
        var filename: String? = null
        var module: String? = null
        var inApp: Boolean? = null
        var function: String? = null
        var lineno: Int? = null
        var filenameSet = false
        var moduleSet = false
        var functionSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    filename = nullableStringAdapter.fromJson(reader)
                    filenameSet = true
                }
                1 -> {
                    module = nullableStringAdapter.fromJson(reader)
                    moduleSet = true
                }
                // inApp cannot hold null, so a null result becomes a JsonDataException that names
                // the reader's current path.
                2 -> inApp = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'inApp' was null at " + reader.path
                )
                3 -> {
                    function = nullableStringAdapter.fromJson(reader)
                    functionSet = true
                }
                4 -> lineno = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'lineNumber' was null at " + reader.path
                )
            }
        }
        reader.endObject()

        // Unlike the other adapters, this one constructs FrameModel directly because the class has
        // no copy(). For example, {"lineno":12} gives filename, module and function null, inApp
        // false and lineNumber 12.
        val defaultFrameModel = FrameModel()

        return FrameModel(
            filename = if (filenameSet) filename else defaultFrameModel.filename,
            module = if (moduleSet) module else defaultFrameModel.module,
            inApp = inApp ?: defaultFrameModel.inApp,
            function = if (functionSet) function else defaultFrameModel.function,
            lineNumber = lineno ?: defaultFrameModel.lineNumber
        )
    }

    override fun toJson(writer: JsonWriter, value: FrameModel?) {
        // Writing a null frame throws, and wrapping with nullSafe() allows it.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("filename")
        nullableStringAdapter.toJson(writer, value.filename)
        writer.name("module")
        nullableStringAdapter.toJson(writer, value.module)
        writer.name("in_app")
        booleanAdapter.toJson(writer, value.inApp)
        writer.name("function")
        nullableStringAdapter.toJson(writer, value.function)
        writer.name("lineno")
        intAdapter.toJson(writer, value.lineNumber)
        writer.endObject()
    }
}
