/*
 * Reads and writes StackTraceModel as a JSON object with a single "frames" key, passing the list
 * to a FrameModel list adapter fetched once from Moshi. Reading ignores any other key and keeps
 * the model's default when "frames" is absent.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class StackTraceModelJsonAdapter(moshi: Moshi) : JsonAdapter<StackTraceModel>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("frames")


    private val nullableListOfFrameModelAdapter: JsonAdapter<List<FrameModel>?> =
        moshi.adapter<List<FrameModel>?>(
            Types.newParameterizedType(List::class.java, FrameModel::class.java),
            emptySet(),
            "frames"
        )


    override fun toString(): String = "GeneratedJsonAdapter(StackTraceModel)"

    override fun fromJson(reader: JsonReader): StackTraceModel {
        var frames: List<FrameModel>? = null

        // The flag separates an explicit "frames": null, which yields null, from a missing key,
        // which keeps the value from StackTraceModel().
        var framesSet = false

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognized keys are skipped together with their values, so extra fields in
                    // the input do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    frames = nullableListOfFrameModelAdapter.fromJson(reader)
                    framesSet = true
                }
            }
        }
        reader.endObject()

        val result = StackTraceModel()

        return result.copy(
            frames = if (framesSet) frames else result.frames
        )
    }

    override fun toJson(writer: JsonWriter, value: StackTraceModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }


        writer.beginObject()
        writer.name("frames")
        nullableListOfFrameModelAdapter.toJson(writer, value.frames)
        writer.endObject()
    }
}
