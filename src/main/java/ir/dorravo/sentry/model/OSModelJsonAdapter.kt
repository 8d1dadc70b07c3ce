/*
 * Reads and writes OSModel as a JSON object, with one delegate adapter per property type. fromJson
 * walks the object's names, matches each one against options and records which nullable fields
 * were present. It then builds the result from a default OSModel. toJson writes the four keys in a
 * fixed order.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OSModelJsonAdapter(moshi: Moshi) : JsonAdapter<OSModel>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "version", "sdkVersion",
        "rooted")

    /**
     * A single String adapter serves both name and version; "name" is only the property label
     * passed to Moshi.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "sdkVersion")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "rooted")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("OSModel").append(')') }

    override fun fromJson(reader: JsonReader): OSModel {
        var name: String? = null
        // The _set flags tell a key sent as null apart from a missing key. A missing key keeps the
        // constructor default, and an explicit null overrides it.
        var name_set: Boolean = false
        var version: String? = null
        var version_set: Boolean = false
        // Kept nullable with no flag: null here means the key never appeared, because an explicit
        // JSON null is rejected when the value is read.
        var sdkVersion: Int? = null
        var rooted: Boolean? = null
        var rooted_set: Boolean = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    name_set = true
                }

                1 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    version_set = true
                }

                // sdkVersion is a non-null Int, so {"sdkVersion":null} throws with the reader path
                // instead of falling back to 0.
                2 -> sdkVersion = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'sdkVersion' was null at ${reader.path}")

                3 -> {
                    rooted = nullableBooleanAdapter.fromJson(reader)
                    rooted_set = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped to keep the reader aligned on
                    // the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Properties absent from the JSON keep their default values
        val result = OSModel()
        // For example, {"sdkVersion":30} gives name=null, version=null, sdkVersion=30,
        // rooted=null, because only sdkVersion came from the input.
        return result.copy(
                name = if (name_set) name else result.name,
                version = if (version_set) version else result.version,
                sdkVersion = sdkVersion ?: result.sdkVersion,
                rooted = if (rooted_set) rooted else result.rooted
        )
    }

    override fun toJson(writer: JsonWriter, value: OSModel?) {
        if (value == null)
            // Null is refused here; callers must use nullSafe() to write a null model.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)

        writer.name("version")
        nullableStringAdapter.toJson(writer, value.version)

        writer.name("sdkVersion")
        intAdapter.toJson(writer, value.sdkVersion)

        writer.name("rooted")
        nullableBooleanAdapter.toJson(writer, value.rooted)

        writer.endObject()
    }
}
