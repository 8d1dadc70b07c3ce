/*
 * Base for parcel stamps, where each subtype declares its type and attributes and writes its own
 * JSON fields. The nested adapter wraps those fields in an object but cannot read stamps back.
 */
package ir.dorravo.messaging.stamp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal abstract class ParcelStamp {

    abstract fun writeFields(moshi: Moshi, writer: JsonWriter)

    abstract val type: ParcelStampType

    abstract val attributes: Map<String, Any?>

    open class Adapter(val moshi: Moshi) : JsonAdapter<ParcelStamp>() {
        override fun fromJson(reader: JsonReader?): ParcelStamp? {
            // Reading always throws NotImplementedError.
            return readStamp()
        }

        fun readStamp(): ParcelStamp? {
            throw NotImplementedError("ParcelStamp json parsing is not supported")
        }

        override fun toJson(writer: JsonWriter?, stamp: ParcelStamp?) {
            // A null writer writes nothing, and a null stamp produces an empty object.
            if (writer != null) {
                writer.beginObject()
                stamp?.writeFields(moshi, writer)
                writer.endObject()
            }
        }
    }

    companion object
}
