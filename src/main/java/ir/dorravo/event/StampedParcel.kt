/*
 * Wraps a parcel with stamps. It serializes the parcel's own JSON, then a metaData object that
 * holds one nested object per stamp, keyed by the stamp type's name.
 */
package ir.dorravo.event

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.messaging.Parcel
import ir.dorravo.messaging.stamp.ParcelStamp

internal class StampedParcel(
    parcel: Parcel,
    val stamps: List<ParcelStamp>
) : Parcel(
    parcel.parcelId,
    parcel.messages
) {

    override fun writeJson(moshi: Moshi, writer: JsonWriter) {
        val stampAdapter = ParcelStamp.Adapter(moshi)
        super.writeJson(moshi, writer)
        writer.name("metaData")
        writer.beginObject()
        stamps.forEach {
            writer.name(it.type.stampName)
            writer.beginObject()
            // Stamps write only their fields; this loop adds the surrounding braces.
            it.writeFields(stampAdapter.moshi, writer)
            writer.endObject()
        }
        writer.endObject()
    }
}
