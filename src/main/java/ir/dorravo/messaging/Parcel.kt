/*
 * Writes a batch of events as one JSON object through Moshi. writeJson writes only the object's
 * fields, and Adapter opens and closes the object around that call, so a subclass can override
 * writeJson to add fields to the same object.
 */
package ir.dorravo.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.event.Event
import ir.dorravo.event.EventRecord

/**
 * A batch of events sent in one request: {"id": ..., "events": [...]}, each event in its parcel
 * form. StampedParcel adds the "metaData" of its stamps.
 */
internal open class Parcel(val parcelId: String, val messages: List<Event>) {

    val events: List<Event> get() = messages

    open fun writeJson(moshi: Moshi, writer: JsonWriter) {
        val recordAdapter = moshi.adapter(EventRecord::class.java)
        writer.name("id").value(parcelId)
        writer.name("events")
        writer.beginArray()
        // Each event goes through toParcelEvent first, so sendPriority is left out, and an unknown
        // Event subclass throws partway through the array.
        messages.forEach { recordAdapter.toJson(writer, it.toParcelEvent()) }
        writer.endArray()
    }

    class Adapter(private val moshi: Moshi) : JsonAdapter<Parcel>() {
        /**
         * Write-only, so reading a parcel back throws.
         */
        override fun fromJson(reader: JsonReader): Parcel? =
            throw UnsupportedOperationException("Parcels are only written")

        override fun toJson(writer: JsonWriter, value: Parcel?) {
            if (value == null) {
                writer.nullValue()
                return
            }
            writer.beginObject()
            value.writeJson(moshi, writer)
            writer.endObject()
        }
    }
}
