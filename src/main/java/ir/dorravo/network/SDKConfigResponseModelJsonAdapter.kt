/*
 * Parses the config endpoint's reply, keeping only the "config" key and handing its value to
 * Moshi's SDKConfig adapter. Unknown keys are skipped. A null or missing config ends parsing with
 * a JsonDataException that names the reader's path, so callers get either a complete model or an
 * exception.
 */
package ir.dorravo.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.internal.SDKConfig

/** Moshi adapter for SDKConfigResponseModel; "config" is required. */
internal class SDKConfigResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<SDKConfigResponseModel>() {
    private val options = JsonReader.Options.of("config")
    private val sdkConfigAdapter: JsonAdapter<SDKConfig> = moshi.adapter(SDKConfig::class.java, emptySet(), "config")

    override fun toString(): String = "GeneratedJsonAdapter(SDKConfigResponseModel)"

    override fun fromJson(reader: JsonReader): SDKConfigResponseModel {
        var config: SDKConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit "config": null fails at once, before the rest of the object is read.
                // If the key repeats, the last parsed value is kept.
                0 -> config = sdkConfigAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'config' was null at ${reader.path}")
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SDKConfigResponseModel(
            config = config ?: throw JsonDataException("Required property 'config' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: SDKConfigResponseModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("config")
        sdkConfigAdapter.toJson(writer, value.config)
        writer.endObject()
    }
}
