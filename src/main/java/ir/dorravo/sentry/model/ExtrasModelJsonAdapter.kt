/*
 * Reads and writes ExtrasModel as a JSON object whose two keys contain spaces, matched through
 * precomputed options. Unknown keys are skipped and the values read are laid over a default
 * ExtrasModel. Writing emits both keys in order.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * If changing the class, make sure to change the adapter also.
 */
internal class ExtrasModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExtrasModel>() {

    /**
     * Keys must be spelled exactly, spaces included. Index 0 is "events count" and 1 is "uses
     * Proguard", matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "events count", "uses Proguard"
    )

    /**
     * javaObjectType asks for the boxed Integer adapter, so a JSON null is read as null rather
     * than rejected as it would be for a primitive.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "eventsCount")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType,
        emptySet(), "usesProguard"
    )

    override fun toString(): String = "GeneratedJsonAdapter(ExtrasModel)"

    override fun fromJson(reader: JsonReader): ExtrasModel {
        var eventsCount: Int? = null
        var usesProguard: Boolean? = null
        var eventsCountSet = false
        var usesProguardSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    eventsCount = nullableIntAdapter.fromJson(reader)
                    eventsCountSet = true
                }
                1 -> {
                    usesProguard = nullableBooleanAdapter.fromJson(reader)
                    usesProguardSet = true
                }
            }
        }
        reader.endObject()

        // Absent keys keep the null defaults, so {"events count":3} gives eventsCount 3 and
        // usesProguard null.
        val defaultExtrasModel = ExtrasModel()
        return defaultExtrasModel.copy(
            eventsCount = if (eventsCountSet) eventsCount else defaultExtrasModel.eventsCount,
            usesProguard = if (usesProguardSet) usesProguard else defaultExtrasModel.usesProguard
        )
    }

    override fun toJson(writer: JsonWriter, value: ExtrasModel?) {
        // Writing null throws, and nullSafe() is the way to allow it.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("events count")
        nullableIntAdapter.toJson(writer, value.eventsCount)
        writer.name("uses Proguard")
        nullableBooleanAdapter.toJson(writer, value.usesProguard)
        writer.endObject()
    }
}
