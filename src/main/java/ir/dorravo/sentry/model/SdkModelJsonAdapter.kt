/*
 * Converts SdkModel to and from a JSON object. fromJson matches each key against options, fills
 * local values and tracks which nullable ones appeared, then applies them to a default SdkModel.
 * toJson writes versionName, versionCode and engine in that order.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SdkModelJsonAdapter(moshi: Moshi) : JsonAdapter<SdkModel>() {
    /**
     * Indices 0 to 2 from selectName follow this order. The JSON key engine feeds the engineName
     * property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("versionName", "versionCode",
        "engine")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "versionName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "versionCode")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("SdkModel").append(')') }

    override fun fromJson(reader: JsonReader): SdkModel {
        var versionName: String? = null
        // These flags separate an explicit JSON null from an absent key. Only a present key
        // replaces the constructor default.
        var versionName_set: Boolean = false
        var versionCode: Int? = null
        var engineName: String? = null
        var engineName_set: Boolean = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    versionName = nullableStringAdapter.fromJson(reader)
                    versionName_set = true
                }

                // An explicit null for versionCode throws rather than becoming 0. A missing key
                // leaves versionCode null, so it takes the default.
                1 -> versionCode = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'versionCode' was null at ${reader.path}")

                2 -> {
                    engineName = nullableStringAdapter.fromJson(reader)
                    engineName_set = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are dropped along with their values, so extra fields do not
                    // cause an error.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Properties absent from the JSON keep their default values
        val result = SdkModel()
        // For example, {"engine":"x","versionCode":5} gives versionName=null, versionCode=5 and
        // engineName="x".
        return result.copy(
                versionName = if (versionName_set) versionName else result.versionName,
                versionCode = versionCode ?: result.versionCode,
                engineName = if (engineName_set) engineName else result.engineName
        )
    }

    override fun toJson(writer: JsonWriter, value: SdkModel?) {
        if (value == null)
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("versionName")
        nullableStringAdapter.toJson(writer, value.versionName)

        writer.name("versionCode")
        intAdapter.toJson(writer, value.versionCode)

        // The output uses the JSON key engine, which matches what fromJson reads.
        writer.name("engine")
        nullableStringAdapter.toJson(writer, value.engineName)

        writer.endObject()
    }
}
