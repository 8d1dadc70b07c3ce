/*
 * Hand-written Moshi adapter for the events endpoint's reply. It reads every key of the object but
 * keeps only userId, and refuses to write a null model.
 */
package ir.dorravo.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Moshi adapter for ResponseModel; userId is nullable, so an absent key gives null. */
internal class ResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseModel>() {
    private val options = JsonReader.Options.of("userId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "userId")

    override fun toString(): String = "GeneratedJsonAdapter(ResponseModel)"

    override fun fromJson(reader: JsonReader): ResponseModel {
        var userId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "userId" and -1 for any other key, and that key is skipped
            // with its value. If userId repeats, the last one wins: {"userId":"a","userId":"b"}
            // gives "b".
            when (reader.selectName(options)) {
                0 -> userId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ResponseModel(userId = userId)
    }

    override fun toJson(writer: JsonWriter, value: ResponseModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        // A null userId still goes through the string adapter after its name has been written.
        nullableStringAdapter.toJson(writer, value.userId)
        writer.endObject()
    }
}
