/*
 * Converts AttributionData to and from a JSON object with six keys, handing each value to a String
 * or AttributionStatus adapter taken from the Moshi instance. Reading starts every field at null,
 * fills in the fields whose names match, skips unknown names and builds the object once the JSON
 * object closes. Writing always emits all six names in a fixed order.
 */
package ir.dorravo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AttributionDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AttributionData>() {
    /**
     * selectName returns an index into this list, so this order must stay in step with branches 0
     * to 5 in fromJson; reordering it would put values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("acquisitionAd",
        "acquisitionAdSet", "acquisitionCampaign", "acquisitionSource", "attributionStatus",
        "trackerToken")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "acquisitionAd")

    private val nullableAttributionStatusAdapter: JsonAdapter<AttributionStatus?> =
        moshi.adapter(AttributionStatus::class.java, emptySet(), "attributionStatus")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("AttributionData").append(')') }

    override fun fromJson(reader: JsonReader): AttributionData {
        var acquisitionAd: String? = null
        var acquisitionAdSet: String? = null
        var acquisitionCampaign: String? = null
        var acquisitionSource: String? = null
        var attributionStatus: AttributionStatus? = null
        var trackerToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key missing from the input leaves its field null, and a repeated key keeps the
            // last value read. For example, {"trackerToken":"a","trackerToken":"b"} yields
            // trackerToken "b".
            when (reader.selectName(options)) {
                0 -> acquisitionAd = nullableStringAdapter.fromJson(reader)
                1 -> acquisitionAdSet = nullableStringAdapter.fromJson(reader)
                2 -> acquisitionCampaign = nullableStringAdapter.fromJson(reader)
                3 -> acquisitionSource = nullableStringAdapter.fromJson(reader)
                4 -> attributionStatus = nullableAttributionStatusAdapter.fromJson(reader)
                5 -> trackerToken = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value leaves the reader on the next key, so
                    // unknown keys do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AttributionData(
            acquisitionAd = acquisitionAd,
            acquisitionAdSet = acquisitionAdSet,
            acquisitionCampaign = acquisitionCampaign,
            acquisitionSource = acquisitionSource,
            attributionStatus = attributionStatus,
            trackerToken = trackerToken
        )
    }

    override fun toJson(writer: JsonWriter, value: AttributionData?) {
        // A null object is refused here rather than written; callers that want JSON null must use
        // a nullSafe wrapper, as the message says.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("acquisitionAd")
        nullableStringAdapter.toJson(writer, value.acquisitionAd)
        writer.name("acquisitionAdSet")
        nullableStringAdapter.toJson(writer, value.acquisitionAdSet)
        writer.name("acquisitionCampaign")
        nullableStringAdapter.toJson(writer, value.acquisitionCampaign)
        writer.name("acquisitionSource")
        nullableStringAdapter.toJson(writer, value.acquisitionSource)
        writer.name("attributionStatus")
        nullableAttributionStatusAdapter.toJson(writer, value.attributionStatus)
        writer.name("trackerToken")
        nullableStringAdapter.toJson(writer, value.trackerToken)
        writer.endObject()
    }
}
