/*
 * Converts SessionActivity to and from a JSON object with Moshi. Reading walks the object once and
 * matches each key against options. The value is decoded through the matching delegate adapter and
 * kept in a local, and the object is built only after endObject. Writing emits all four fields in
 * a fixed order through the same delegates.
 */
package ir.dorravo.session

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.storage.Time

/**
 * ```kotlin
 * class SessionActivity(
 *   val name: String,
 *   var startTime: Time,
 *   var originalStartTime: Time,
 *   var duration: Long
 * )
 * ```
 */
internal class SessionActivityJsonAdapter(moshi: Moshi) : JsonAdapter<SessionActivity>() {

    /**
     * selectName returns a key's index in this list, so this order must match the when branches in
     * fromJson: 0 name, 1 startTime, 2 originalStartTime, 3 duration.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "startTime", "originalStartTime", "duration")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * This adapter is requested with no qualifier annotations, so if TimeAdapterFactory serves
     * Time, both time fields fall back to milliseconds.
     */
    private val timeAdapter: JsonAdapter<Time> =
        moshi.adapter(Time::class.java, emptySet(), "startTime")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "duration")

    override fun toString(): String = "GeneratedJsonAdapter(SessionActivity)"

    override fun fromJson(reader: JsonReader): SessionActivity {
        var name: String? = null
        var startTime: Time? = null
        var originalStartTime: Time? = null
        var duration: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice keeps its last value. An explicit JSON null throws at once, while
            // an absent key fails only after the loop.
            when (reader.selectName(options)) {
                0 -> name = this.stringAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'name' was null at ${reader.path}"
                    )
                1 -> startTime = this.timeAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'startTime' was null at ${reader.path}"
                    )
                2 -> originalStartTime = this.timeAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'originalStartTime' was null at ${reader.path}"
                    )
                3 -> duration = this.longAdapter.fromJson(reader)
                    ?: throw JsonDataException(
                        "Non-null value 'duration' was null at ${reader.path}"
                    )
                -1 -> {
                    // Keys outside options are skipped along with their values, so extra fields do
                    // not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field still null here never appeared in the JSON, and the first missing one in
        // declaration order is the one reported.
        return SessionActivity(
            name = name
                ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
            startTime = startTime
                ?: throw JsonDataException(
                    "Required property 'startTime' missing at ${reader.path}"
                ),
            originalStartTime = originalStartTime
                ?: throw JsonDataException(
                    "Required property 'originalStartTime' missing at ${reader.path}"
                ),
            duration = duration
                ?: throw JsonDataException("Required property 'duration' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: SessionActivity?) {
        // Null is rejected rather than written; wrapping this adapter with nullSafe() is what
        // allows null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("startTime")
        this.timeAdapter.toJson(writer, value.startTime)
        writer.name("originalStartTime")
        this.timeAdapter.toJson(writer, value.originalStartTime)
        writer.name("duration")
        this.longAdapter.toJson(writer, value.duration)
        writer.endObject()
    }
}
