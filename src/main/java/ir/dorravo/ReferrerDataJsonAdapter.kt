/*
 * Converts ReferrerData to and from JSON objects with Moshi and writes installBeginTime under the
 * key "ibt". Reading walks the object's names, matches each against a fixed option list and hands
 * its value to an adapter for that type. Availability is required and may not be null. Each of the
 * other three properties keeps its constructor default when its key is absent.
 */
package ir.dorravo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.storage.Time

class ReferrerDataJsonAdapter(moshi: Moshi) : JsonAdapter<ReferrerData>() {
    /**
     * Each name's position in this list is the index selectName returns, so changing the order
     * here means changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("availability", "ibt", "referralTime", "referrer")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, setOf(), "availability")
    private val nullableTimeAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java, setOf(), "installBeginTime")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "referrer")

    override fun toString(): String = "GeneratedJsonAdapter(ReferrerData)"

    override fun fromJson(reader: JsonReader): ReferrerData {
        var availability: Boolean? = null
        var installBeginTime: Time? = null
        // The Set flags tell an explicit JSON null apart from a missing key: a null replaces the
        // default with null, while a missing key keeps the default.
        var installBeginTimeSet = false
        var referralTime: Time? = null
        var referralTimeSet = false
        var referrer: String? = null
        var referrerSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> availability = this.booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'availability' was null at ${reader.path}")
                1 -> {
                    installBeginTime = this.nullableTimeAdapter.fromJson(reader); installBeginTimeSet = true
                }
                2 -> {
                    referralTime = this.nullableTimeAdapter.fromJson(reader); referralTimeSet = true
                }
                3 -> {
                    referrer = this.nullableStringAdapter.fromJson(reader); referrerSet = true
                }
            }
        }
        reader.endObject()
        // Example: {"availability":true,"ibt":null} gives installBeginTime null and the defaults
        // for referralTime and referrer, while {"referrer":"x"} has no availability and throws
        // below.
        if (availability != null) {
            val instance = ReferrerData(availability = availability)
            // Properties absent from the JSON keep the constructor defaults
            return instance.copy(
                    installBeginTime = if (installBeginTimeSet) installBeginTime else instance.installBeginTime,
                    referralTime = if (referralTimeSet) referralTime else instance.referralTime,
                    referrer = if (referrerSet) referrer else instance.referrer
            )
        } else {
            throw JsonDataException("Required property 'availability' missing at ${reader.path}")
        }
    }

    override fun toJson(writer: JsonWriter, value: ReferrerData?) {
        if (value == null) {
            // A null value is rejected here; wrapping the adapter with nullSafe lets nulls be
            // written.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("availability")
            booleanAdapter.toJson(writer, value.availability)
            // The "ibt" key written here matches option index 1 in fromJson, so a written object
            // reads back with the same installBeginTime.
            writer.name("ibt")
            nullableTimeAdapter.toJson(writer, value.installBeginTime)
            writer.name("referralTime")
            nullableTimeAdapter.toJson(writer, value.referralTime)
            writer.name("referrer")
            nullableStringAdapter.toJson(writer, value.referrer)
            writer.endObject()
        }
    }
}
