/*
 * Converts SDKSignature to and from JSON objects with Moshi. Reading matches each name against
 * five fixed options, parses the value with the int or long adapter, and skips unknown keys. All
 * five fields are required and may not be null, so a missing or null one throws JsonDataException.
 * Writing always emits all five keys in a fixed order.
 */
package ir.dorravo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SDKSignatureJsonAdapter(moshi: Moshi) : JsonAdapter<SDKSignature>() {
    /**
     * Each name's position is the index selectName returns, so reordering this list means changing
     * the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("secretId", "info1", "info2", "info3", "info4")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, setOf(), "secretId")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, setOf(), "info1")

    override fun toString(): String = "GeneratedJsonAdapter(SDKSignature)"

    override fun fromJson(reader: JsonReader): SDKSignature {
        // These nullable locals record whether a key was seen: a value still null after the loop
        // means that key never appeared.
        var secretId: Int? = null
        var info1: Long? = null
        var info2: Long? = null
        var info3: Long? = null
        var info4: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> secretId = this.intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'secretId' was null at ${reader.path}")
                1 -> info1 = this.longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'info1' was null at ${reader.path}")
                2 -> info2 = this.longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'info2' was null at ${reader.path}")
                3 -> info3 = this.longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'info3' was null at ${reader.path}")
                4 -> info4 = this.longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'info4' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // The checks run in argument order, so only the first missing field is reported, e.g.
        // {"secretId":1,"info1":2,"info2":3,"info3":4} throws "Required property 'info4' missing".
        return SDKSignature(
            secretId = secretId ?: throw JsonDataException("Required property 'secretId' missing at ${reader.path}"),
            info1 = info1 ?: throw JsonDataException("Required property 'info1' missing at ${reader.path}"),
            info2 = info2 ?: throw JsonDataException("Required property 'info2' missing at ${reader.path}"),
            info3 = info3 ?: throw JsonDataException("Required property 'info3' missing at ${reader.path}"),
            info4 = info4 ?: throw JsonDataException("Required property 'info4' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: SDKSignature?) {
        if (value == null) {
            // A null value is rejected here; wrapping the adapter with nullSafe lets nulls be
            // written.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("secretId")
            intAdapter.toJson(writer, value.secretId)
            writer.name("info1")
            longAdapter.toJson(writer, value.info1)
            writer.name("info2")
            longAdapter.toJson(writer, value.info2)
            writer.name("info3")
            longAdapter.toJson(writer, value.info3)
            writer.name("info4")
            longAdapter.toJson(writer, value.info4)
            writer.endObject()
        }
    }
}
