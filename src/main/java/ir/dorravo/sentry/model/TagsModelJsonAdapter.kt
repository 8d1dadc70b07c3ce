/*
 * Converts TagsModel to and from a JSON object whose keys partly differ from the property names,
 * for example "app" for packageName and "os.rooted" for rooted. fromJson reads each known key
 * through one of three shared nullable adapters and records whether it was seen. Absent keys fall
 * back to the values of a default TagsModel(), while explicit JSON nulls stay null. toJson writes
 * all eleven keys in a fixed order, and a null model must be handled by wrapping the adapter in
 * nullSafe().
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TagsModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TagsModel>() {

    /**
     * The position of each name here is the index that selectName returns, so the numeric branches
     * in fromJson must follow this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "brand",
        "app",
        "engine",
        "targetSDKVersion",
        "minSDKVersion",
        "environment",
        "level",
        "os",
        "os.rooted",
        "sessionNumber",
        "attributed"
    )

    /**
     * All string fields share this adapter, even though it is labelled "brand".
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "brand"
    )

    /**
     * javaObjectType asks for the boxed Integer type, so the adapter can carry JSON null as a
     * Kotlin null instead of a primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "targetSDKVersion"
    )

    /**
     * Shared by both boolean fields, rooted and attributed.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(), "rooted"
    )

    override fun toString(): String = "GeneratedJsonAdapter(TagsModel)"

    /**
     * Each field has a flag that is set once its key is read, so an explicit null can be told
     * apart from a missing key.
     */
    override fun fromJson(reader: JsonReader): TagsModel? {
        var brand: String? = null
        var brand_set = false
        var packageName: String? = null
        var packageName_set = false
        var engineName: String? = null
        var engineName_set = false
        var targetSDKVersion: Int? = null
        var targetSDKVersion_set = false
        var minSDKVersion: Int? = null
        var minSDKVersion_set = false
        var environment: String? = null
        var environment_set = false
        var level: String? = null
        var level_set = false
        var os: String? = null
        var os_set = false
        var rooted: Boolean? = null
        var rooted_set = false
        var sessionNumber: Int? = null
        var sessionNumber_set = false
        var attributed: Boolean? = null
        var attributed_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // With duplicate keys the later value wins, because each branch simply overwrites its
            // field.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra keys in the
                    // input are ignored instead of causing an error.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    brand = nullableStringAdapter.fromJson(reader)
                    brand_set = true
                }
                1 -> {
                    packageName = nullableStringAdapter.fromJson(reader)
                    packageName_set = true
                }
                2 -> {
                    engineName = nullableStringAdapter.fromJson(reader)
                    engineName_set = true
                }
                3 -> {
                    targetSDKVersion = nullableIntAdapter.fromJson(reader)
                    targetSDKVersion_set = true
                }
                4 -> {
                    minSDKVersion = nullableIntAdapter.fromJson(reader)
                    minSDKVersion_set = true
                }
                5 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    environment_set = true
                }
                6 -> {
                    level = nullableStringAdapter.fromJson(reader)
                    level_set = true
                }
                7 -> {
                    os = nullableStringAdapter.fromJson(reader)
                    os_set = true
                }
                8 -> {
                    rooted = nullableBooleanAdapter.fromJson(reader)
                    rooted_set = true
                }
                9 -> {
                    sessionNumber = nullableIntAdapter.fromJson(reader)
                    sessionNumber_set = true
                }
                10 -> {
                    attributed = nullableBooleanAdapter.fromJson(reader)
                    attributed_set = true
                }
            }
        }
        // Consumes the closing brace so the reader is left positioned after this object.
        reader.endObject()
        // This instance only supplies values for keys that were absent. For example,
        // {"level":null} yields level = null, while {} yields defaultModel.level.
        val defaultModel = TagsModel()
        return TagsModel(
            brand = if (brand_set) brand else defaultModel.brand,
            packageName = if (packageName_set) packageName else defaultModel.packageName,
            engineName = if (engineName_set) engineName else defaultModel.engineName,
            targetSDKVersion = if (targetSDKVersion_set) targetSDKVersion else defaultModel.targetSDKVersion,
            minSDKVersion = if (minSDKVersion_set) minSDKVersion else defaultModel.minSDKVersion,
            environment = if (environment_set) environment else defaultModel.environment,
            level = if (level_set) level else defaultModel.level,
            os = if (os_set) os else defaultModel.os,
            rooted = if (rooted_set) rooted else defaultModel.rooted,
            sessionNumber = if (sessionNumber_set) sessionNumber else defaultModel.sessionNumber,
            attributed = if (attributed_set) attributed else defaultModel.attributed
        )
    }

    /**
     * All eleven keys are written on every call. Whether null values actually appear in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: TagsModel?) {
        // Null models are rejected here, because nullSafe() is expected to handle them before this
        // method is called.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("brand")
        nullableStringAdapter.toJson(writer, value.brand)
        writer.name("app")
        nullableStringAdapter.toJson(writer, value.packageName)
        writer.name("engine")
        nullableStringAdapter.toJson(writer, value.engineName)
        writer.name("targetSDKVersion")
        nullableIntAdapter.toJson(writer, value.targetSDKVersion)
        writer.name("minSDKVersion")
        nullableIntAdapter.toJson(writer, value.minSDKVersion)
        writer.name("environment")
        nullableStringAdapter.toJson(writer, value.environment)
        writer.name("level")
        nullableStringAdapter.toJson(writer, value.level)
        writer.name("os")
        nullableStringAdapter.toJson(writer, value.os)
        // The name is written literally as "os.rooted" and is not treated as a nested object.
        writer.name("os.rooted")
        nullableBooleanAdapter.toJson(writer, value.rooted)
        writer.name("sessionNumber")
        nullableIntAdapter.toJson(writer, value.sessionNumber)
        writer.name("attributed")
        nullableBooleanAdapter.toJson(writer, value.attributed)

        writer.endObject()
    }
}
