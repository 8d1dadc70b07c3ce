/*
 * Reads and writes DeviceModel as a JSON object with thirteen keys, sharing one adapter per value
 * type across the fields rather than using one per field. fromJson walks the object once and keeps
 * each known key's value along with whether it was present. It then builds a DeviceModel in which
 * missing keys take the values of a default-constructed instance. toJson always writes all
 * thirteen keys in declaration order. The key list, the when branches and the names written in
 * toJson must stay in step, because they are matched by position and by exact text.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeviceModelJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceModel>() {
    /**
     * selectName returns these indices, from 0 for model to 12 for screen_resolution.
     * "Architecture" is capitalized and matching is exact, so a lowercase architecture key counts
     * as unknown and is skipped; the key family fills modelFamily.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("model", "family", "Architecture", "manufacturer", "orientation",
            "brand", "memory_size", "free_memory", "low_memory", "simulator", "screen_density",
            "screen_dpi", "screen_resolution"
        )
    /**
     * This one String? adapter serves all six string fields; the "model" argument only labels
     * lookup errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "model")
    /**
     * javaObjectType asks for the boxed type, so this adapter can return null; booleanAdapter
     * below instead uses the primitive boolean.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "memorySize")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "lowMemory")
    /**
     * Because this is the primitive adapter, a JSON null for simulator ends in JsonDataException
     * instead of a null value.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "simulator")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "screenDensity")

    override fun toString(): String = "GeneratedJsonAdapter(DeviceModel)"

    override fun fromJson(reader: JsonReader): DeviceModel {
        var model: String? = null
        var modelFamily: String? = null
        var architecture: String? = null
        var manufacturer: String? = null
        var orientation: String? = null
        var brand: String? = null
        var memorySize: Long? = null
        var freeMemory: Long? = null
        var lowMemory: Boolean? = null
        // This is nullable only to mark absence: it stays null until the key is read, and a read
        // can never store null here.
        var simulator: Boolean? = null
        var screenDensity: Int? = null
        var screenDpi: String? = null
        var screenResolution: String? = null
        var `_modelSet`: Boolean = false
        var `_modelFamilySet`: Boolean = false
        var `_architectureSet`: Boolean = false
        var `_manufacturerSet`: Boolean = false
        var `_orientationSet`: Boolean = false
        var `_brandSet`: Boolean = false
        var `_memorySizeSet`: Boolean = false
        var `_freeMemorySet`: Boolean = false
        var `_lowMemorySet`: Boolean = false
        // simulator has no flag, because its null local already means the key was absent.
        var `_screenDensitySet`: Boolean = false
        var `_screenDpiSet`: Boolean = false
        var `_screenResolutionSet`: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    model = nullableStringAdapter.fromJson(reader)
                    // The flag keeps an explicit null apart from a missing key: {"model": null}
                    // stores null, while a missing model falls back to the default.
                    `_modelSet` = true
                }
                1 -> {
                    modelFamily = nullableStringAdapter.fromJson(reader)
                    `_modelFamilySet` = true
                }
                2 -> {
                    architecture = nullableStringAdapter.fromJson(reader)
                    `_architectureSet` = true
                }
                3 -> {
                    manufacturer = nullableStringAdapter.fromJson(reader)
                    `_manufacturerSet` = true
                }
                4 -> {
                    orientation = nullableStringAdapter.fromJson(reader)
                    `_orientationSet` = true
                }
                5 -> {
                    brand = nullableStringAdapter.fromJson(reader)
                    `_brandSet` = true
                }
                6 -> {
                    memorySize = nullableLongAdapter.fromJson(reader)
                    `_memorySizeSet` = true
                }
                7 -> {
                    freeMemory = nullableLongAdapter.fromJson(reader)
                    `_freeMemorySet` = true
                }
                8 -> {
                    lowMemory = nullableBooleanAdapter.fromJson(reader)
                    `_lowMemorySet` = true
                }
                // For example, {"simulator": true} sets true, {"simulator": null} throws
                // JsonDataException, and a missing key leaves the local null.
                9 -> simulator = booleanAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'simulator' was null at ${reader.path}")
                10 -> {
                    screenDensity = nullableIntAdapter.fromJson(reader)
                    `_screenDensitySet` = true
                }
                11 -> {
                    screenDpi = nullableStringAdapter.fromJson(reader)
                    `_screenDpiSet` = true
                }
                12 -> {
                    screenResolution = nullableStringAdapter.fromJson(reader)
                    `_screenResolutionSet` = true
                }
            }
        }
        reader.endObject()
        // This instance is built only to read default values, so changing a default in DeviceModel
        // changes what absent keys become here.
        val objectInstance = DeviceModel()
        // simulator uses ?: because its null can only mean absent; {} therefore gives simulator =
        // false.
        return DeviceModel(
            model = if (`_modelSet`) model else objectInstance.model,
            modelFamily = if (`_modelFamilySet`) modelFamily else objectInstance.modelFamily,
            architecture = if (`_architectureSet`) architecture else objectInstance.architecture,
            manufacturer = if (`_manufacturerSet`) manufacturer else objectInstance.manufacturer,
            orientation = if (`_orientationSet`) orientation else objectInstance.orientation,
            brand = if (`_brandSet`) brand else objectInstance.brand,
            memorySize = if (`_memorySizeSet`) memorySize else objectInstance.memorySize,
            freeMemory = if (`_freeMemorySet`) freeMemory else objectInstance.freeMemory,
            lowMemory = if (`_lowMemorySet`) lowMemory else objectInstance.lowMemory,
            simulator = simulator ?: objectInstance.simulator,
            screenDensity = if (`_screenDensitySet`) screenDensity else objectInstance.screenDensity,
            screenDpi = if (`_screenDpiSet`) screenDpi else objectInstance.screenDpi,
            screenResolution = if (`_screenResolutionSet`) screenResolution else objectInstance.screenResolution
        )
    }

    override fun toJson(writer: JsonWriter, value: DeviceModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("model")
        nullableStringAdapter.toJson(writer, value.model)
        writer.name("family")
        nullableStringAdapter.toJson(writer, value.modelFamily)
        writer.name("Architecture")
        nullableStringAdapter.toJson(writer, value.architecture)
        writer.name("manufacturer")
        nullableStringAdapter.toJson(writer, value.manufacturer)
        writer.name("orientation")
        nullableStringAdapter.toJson(writer, value.orientation)
        writer.name("brand")
        nullableStringAdapter.toJson(writer, value.brand)
        writer.name("memory_size")
        nullableLongAdapter.toJson(writer, value.memorySize)
        writer.name("free_memory")
        nullableLongAdapter.toJson(writer, value.freeMemory)
        writer.name("low_memory")
        nullableBooleanAdapter.toJson(writer, value.lowMemory)
        // simulator is always written as true or false, while the nullable fields write nullValue
        // when unset and appear only if the writer serializes nulls.
        writer.name("simulator")
        booleanAdapter.toJson(writer, value.simulator)
        writer.name("screen_density")
        nullableIntAdapter.toJson(writer, value.screenDensity)
        writer.name("screen_dpi")
        nullableStringAdapter.toJson(writer, value.screenDpi)
        writer.name("screen_resolution")
        nullableStringAdapter.toJson(writer, value.screenResolution)
        writer.endObject()
    }
}
