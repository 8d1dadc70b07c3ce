/*
 * Reads and writes UserModel using its JSON names, including the names that contain spaces.
 * fromJson tracks each field with an integer flag, where 1 means the key was seen and 0 means it
 * was not. Missing keys take their values from a default UserModel(), and explicit nulls are kept
 * as null. toJson always writes the three keys in a fixed order and rejects a null model.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserModelJsonAdapter(moshi: Moshi) : JsonAdapter<UserModel>() {

    /**
     * The index of each name must match the branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "Advertisement Id", "Android Id"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "id"
    )

    override fun toString(): String = "GeneratedJsonAdapter(UserModel)"

    override fun fromJson(reader: JsonReader): UserModel? {
        var id: String? = null
        var id_set = 0
        var adId: String? = null
        var adId_set = 0
        var androidId: String? = null
        var androidId_set = 0
        reader.beginObject()
        // Unknown keys are skipped with their values, and if a key repeats, its last value is the
        // one kept.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = 1
                }
                1 -> {
                    adId = nullableStringAdapter.fromJson(reader)
                    adId_set = 1
                }
                2 -> {
                    androidId = nullableStringAdapter.fromJson(reader)
                    androidId_set = 1
                }
            }
        }
        reader.endObject()
        val defaultModel = UserModel()
        // The arguments are positional, so their order must match the UserModel constructor, which
        // is id, adId, then androidId. A key that was present but null yields null rather than the
        // default.
        return UserModel(
            if (id_set == 0) defaultModel.id else id,
            if (adId_set == 0) defaultModel.adId else adId,
            if (androidId_set == 0) defaultModel.androidId else androidId
        )
    }

    override fun toJson(writer: JsonWriter, value: UserModel?) {
        // A null model is an error here and is not written as JSON null; the adapter must be
        // wrapped in nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("Advertisement Id")
        nullableStringAdapter.toJson(writer, value.adId)
        writer.name("Android Id")
        nullableStringAdapter.toJson(writer, value.androidId)
        writer.endObject()
    }
}
