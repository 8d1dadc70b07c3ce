/*
 * Converts a ContextModel to and from a JSON object with the keys metrix, app, os, device and
 * user, passing each value to a nested adapter taken from the given Moshi instance. The nested
 * adapters are looked up once, when the adapter is constructed, and both directions reuse them.
 * fromJson accepts the keys in any order, records which ones appeared, and fills the missing ones
 * from a default-constructed ContextModel. toJson writes all five keys in a fixed order.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ContextModelJsonAdapter(moshi: Moshi) : JsonAdapter<ContextModel>() {
    /**
     * selectName returns a position in this list, so the numbered when branches in fromJson depend
     * on this exact order, and names must match exactly, case included.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("metrix", "app", "os", "device", "user")
    /**
     * The third argument only names the field in adapter lookup error messages; it does not choose
     * the JSON key.
     */
    private val nullableSdkModelAdapter: JsonAdapter<SdkModel?> =
        moshi.adapter(SdkModel::class.java, emptySet(), "metrix")
    private val nullableAppModelAdapter: JsonAdapter<AppModel?> =
        moshi.adapter(AppModel::class.java, emptySet(), "app")
    private val nullableOSModelAdapter: JsonAdapter<OSModel?> =
        moshi.adapter(OSModel::class.java, emptySet(), "os")
    private val nullableDeviceModelAdapter: JsonAdapter<DeviceModel?> =
        moshi.adapter(DeviceModel::class.java, emptySet(), "device")
    private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
        moshi.adapter(UserModel::class.java, emptySet(), "user")

    override fun toString(): String = "GeneratedJsonAdapter(ContextModel)"

    override fun fromJson(reader: JsonReader): ContextModel {
        var metrix: SdkModel? = null
        var app: AppModel? = null
        var os: OSModel? = null
        var device: DeviceModel? = null
        var user: UserModel? = null
        var `_metrixSet`: Boolean = false
        var `_appSet`: Boolean = false
        var `_osSet`: Boolean = false
        var `_deviceSet`: Boolean = false
        var `_userSet`: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1 and is skipped together with its value, so extra fields are
            // ignored; a repeated known key is read again and its last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    metrix = nullableSdkModelAdapter.fromJson(reader)
                    // This flag keeps an explicit JSON null, which is stored, apart from a missing
                    // key, which falls back to the default.
                    `_metrixSet` = true
                }
                1 -> {
                    app = nullableAppModelAdapter.fromJson(reader)
                    `_appSet` = true
                }
                2 -> {
                    os = nullableOSModelAdapter.fromJson(reader)
                    `_osSet` = true
                }
                3 -> {
                    device = nullableDeviceModelAdapter.fromJson(reader)
                    `_deviceSet` = true
                }
                4 -> {
                    user = nullableUserModelAdapter.fromJson(reader)
                    `_userSet` = true
                }
            }
        }
        reader.endObject()
        // This instance only supplies defaults: {"app": null} gives app = null, while {} gives
        // whatever ContextModel() assigns to app.
        val objectInstance = ContextModel()
        return ContextModel(
            metrix = if (`_metrixSet`) metrix else objectInstance.metrix,
            app = if (`_appSet`) app else objectInstance.app,
            os = if (`_osSet`) os else objectInstance.os,
            device = if (`_deviceSet`) device else objectInstance.device,
            user = if (`_userSet`) user else objectInstance.user
        )
    }

    override fun toJson(writer: JsonWriter, value: ContextModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each key is written even when its value is null; the nested adapter then writes
        // nullValue, and the writer's serializeNulls setting decides whether that key appears.
        writer.name("metrix")
        nullableSdkModelAdapter.toJson(writer, value.metrix)
        writer.name("app")
        nullableAppModelAdapter.toJson(writer, value.app)
        writer.name("os")
        nullableOSModelAdapter.toJson(writer, value.os)
        writer.name("device")
        nullableDeviceModelAdapter.toJson(writer, value.device)
        writer.name("user")
        nullableUserModelAdapter.toJson(writer, value.user)
        writer.endObject()
    }
}
