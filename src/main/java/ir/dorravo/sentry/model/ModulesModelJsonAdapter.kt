/*
 * Reads and writes ModulesModel as a JSON object with a single recognised key. It skips any other
 * keys and lays the value read over a default ModulesModel.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * If changing the class, make sure to change the adapter also.
 */
internal class ModulesModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ModulesModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("Metrix")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "metrixVersion")

    override fun toString(): String = "GeneratedJsonAdapter(ModulesModel)"

    override fun fromJson(reader: JsonReader): ModulesModel {
        var metrixVersion: String? = null
        var metrixVersionSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // This one-name option list can only return index 0 or -1, so every other key is
            // skipped along with its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    metrixVersion = nullableStringAdapter.fromJson(reader)
                    metrixVersionSet = true
                }
            }
        }
        reader.endObject()
        // An absent key leaves metrixVersion at its null default, while {"Metrix":"x"} yields "x".
        // A repeated key keeps the last value read.
        val defaultModulesModel = ModulesModel()

        return defaultModulesModel.copy(
            metrixVersion = if (metrixVersionSet) metrixVersion else defaultModulesModel.metrixVersion
        )
    }

    override fun toJson(writer: JsonWriter, value: ModulesModel?) {
        // Null input throws, so nullSafe() must wrap the adapter for it to write null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("Metrix")
        nullableStringAdapter.toJson(writer, value.metrixVersion)
        writer.endObject()
    }
}
