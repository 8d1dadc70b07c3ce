/*
 * Converts SDKConfig to and from a JSON object. Reading starts from the values of SDKConfig() and
 * overwrites only the properties whose keys appear, matched through the options table; writing
 * always emits all eight keys. The four delegate adapters are looked up once in the constructor,
 * and each is shared by every property of its type.
 */
package ir.dorravo.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.storage.Time

/**
 * Moshi adapter for SDKConfig. Every property has a default, so absent keys keep the value of
 * SDKConfig(); an explicit JSON null is rejected since no property is nullable.
 */
internal class SDKConfigJsonAdapter(moshi: Moshi) : JsonAdapter<SDKConfig>() {
    /** Indices follow this order; the when branches in fromJson match them. */
    private val options = JsonReader.Options.of(
        "enabled", "sessionEndThreshold", "configUpdateInterval", "maxAttributesCount",
        "maxAttributeLength", "sentryToken", "maxEventsPerParcel", "maxParcelSize"
    )
    /**
     * Taken from the Moshi instance passed in. If Moshi has no adapter for a type, the lookup
     * fails here, when this adapter is built, not when JSON is read.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "enabled")
    /**
     * Serves both sessionEndThreshold and configUpdateInterval, so the Moshi used to build this
     * class must be able to give an adapter for Time.
     */
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "sessionEndThreshold")
    /**
     * Shared by the four Int properties: maxAttributesCount, maxAttributeLength,
     * maxEventsPerParcel and maxParcelSize.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "maxAttributesCount")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sentryToken")

    override fun toString(): String = "GeneratedJsonAdapter(SDKConfig)"

    override fun fromJson(reader: JsonReader): SDKConfig {
        // The defaults come from SDKConfig() itself, so they always match the data class. For
        // example, reading {"enabled":false} gives enabled false, a 30-second sessionEndThreshold
        // and a maxParcelSize of 500000.
        val defaults = SDKConfig()
        var enabled = defaults.enabled
        var sessionEndThreshold = defaults.sessionEndThreshold
        var configUpdateInterval = defaults.configUpdateInterval
        var maxAttributesCount = defaults.maxAttributesCount
        var maxAttributeLength = defaults.maxAttributeLength
        var sentryToken = defaults.sentryToken
        var maxEventsPerParcel = defaults.maxEventsPerParcel
        var maxParcelSize = defaults.maxParcelSize
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for an unknown key. A key that
            // appears twice is read twice, and the later value wins.
            when (reader.selectName(options)) {
                0 -> enabled = booleanAdapter.nonNull(reader, "enabled")
                1 -> sessionEndThreshold = timeAdapter.nonNull(reader, "sessionEndThreshold")
                2 -> configUpdateInterval = timeAdapter.nonNull(reader, "configUpdateInterval")
                3 -> maxAttributesCount = intAdapter.nonNull(reader, "maxAttributesCount")
                4 -> maxAttributeLength = intAdapter.nonNull(reader, "maxAttributeLength")
                5 -> sentryToken = stringAdapter.nonNull(reader, "sentryToken")
                6 -> maxEventsPerParcel = intAdapter.nonNull(reader, "maxEventsPerParcel")
                7 -> maxParcelSize = intAdapter.nonNull(reader, "maxParcelSize")
                -1 -> {
                    // Unknown keys are skipped, name and value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Reached once hasNext reports no more names; it closes the object opened by beginObject
        // above.
        reader.endObject()
        return SDKConfig(
            enabled = enabled,
            sessionEndThreshold = sessionEndThreshold,
            configUpdateInterval = configUpdateInterval,
            maxAttributesCount = maxAttributesCount,
            maxAttributeLength = maxAttributeLength,
            sentryToken = sentryToken,
            maxEventsPerParcel = maxEventsPerParcel,
            maxParcelSize = maxParcelSize
        )
    }

    /**
     * Writes every property, defaults included, in the same order as the options table.
     */
    override fun toJson(writer: JsonWriter, value: SDKConfig?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("sessionEndThreshold")
        timeAdapter.toJson(writer, value.sessionEndThreshold)
        writer.name("configUpdateInterval")
        timeAdapter.toJson(writer, value.configUpdateInterval)
        writer.name("maxAttributesCount")
        intAdapter.toJson(writer, value.maxAttributesCount)
        writer.name("maxAttributeLength")
        intAdapter.toJson(writer, value.maxAttributeLength)
        writer.name("sentryToken")
        stringAdapter.toJson(writer, value.sentryToken)
        writer.name("maxEventsPerParcel")
        intAdapter.toJson(writer, value.maxEventsPerParcel)
        writer.name("maxParcelSize")
        intAdapter.toJson(writer, value.maxParcelSize)
        writer.endObject()
    }

    /**
     * Turns a null from the delegate into a JsonDataException that names the property and gives
     * the reader's path, since no SDKConfig property accepts null.
     */
    private fun <T> JsonAdapter<T>.nonNull(reader: JsonReader, name: String): T =
        fromJson(reader) ?: throw JsonDataException("Non-null value '$name' was null at ${reader.path}")
}
