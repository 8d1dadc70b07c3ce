/*
 * Converts ExceptionModel to and from a JSON object by hand, matching keys through a precomputed
 * option list. Reading walks the object once and sends each known key to a String or
 * StackTraceModel adapter obtained from the Moshi instance. It skips unknown keys, then lays what
 * it read over a default ExceptionModel. Writing emits the four keys in a fixed order.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * If changing the class, make sure to change the adapter also.
 */
internal class ExceptionModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExceptionModel>() {

    /**
     * The index order here must match the when branches in fromJson, with "type" at 0 and
     * "stacktrace" at 3. Reordering this list silently swaps fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "value", "module", "stacktrace"
    )

    /**
     * One nullable String adapter is shared by all three string keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "type")
    private val nullableStackTraceModelAdapter: JsonAdapter<StackTraceModel?> = moshi.adapter(
        StackTraceModel::class.java,
        emptySet(), "stacktrace"
    )

    override fun toString(): String = "GeneratedJsonAdapter(ExceptionModel)"

    override fun fromJson(reader: JsonReader): ExceptionModel {
        var type: String? = null
        var value: String? = null
        var module: String? = null
        var stacktrace: StackTraceModel? = null
        var typeSet = false
        var valueSet = false
        var moduleSet = false
        var stacktraceSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched index or -1. An unknown key such as "extra" is
            // skipped along with its whole value, and a repeated key overwrites the earlier read.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                1 -> {
                    value = nullableStringAdapter.fromJson(reader)
                    valueSet = true
                }
                2 -> {
                    module = nullableStringAdapter.fromJson(reader)
                    moduleSet = true
                }
                3 -> {
                    stacktrace = nullableStackTraceModelAdapter.fromJson(reader)
                    stacktraceSet = true
                }
            }
        }
        reader.endObject()

        // An absent key keeps the default from ExceptionModel(), while a key present with null
        // stores null. So {"type":"E"} gives type "E" and the other three fields null.
        val defaultExceptionModel = ExceptionModel()

        return defaultExceptionModel.copy(
            type = if (typeSet) type else defaultExceptionModel.type,
            value = if (valueSet) value else defaultExceptionModel.value,
            module = if (moduleSet) module else defaultExceptionModel.module,
            stacktrace = if (stacktraceSet) stacktrace else defaultExceptionModel.stacktrace
        )
    }

    override fun toJson(writer: JsonWriter, value: ExceptionModel?) {
        // An object adapter cannot write null here. Callers wrap the adapter with nullSafe() to
        // have null handled instead of getting this exception.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value.value)
        writer.name("module")
        nullableStringAdapter.toJson(writer, value.module)
        writer.name("stacktrace")
        nullableStackTraceModelAdapter.toJson(writer, value.stacktrace)

        writer.endObject()
    }
}
