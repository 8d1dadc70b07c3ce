/*
 * Reads and writes AppModel as a JSON object with Moshi. fromJson matches each key against options
 * by position, reads its value with the adapter for that field's type and records the key in a bit
 * mask. It then copies the read values into a default AppModel, but only for keys that were
 * present. toJson writes all seven keys in a fixed order and hands each value, null included, to
 * its adapter.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AppModelJsonAdapter(moshi: Moshi) : JsonAdapter<AppModel>() {

  /**
   * The position of each name here is the index selectName returns, so it must line up with the
   * branches of the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "appVersionName",
      "appVersionCode", "appId", "packageName", "targetSdkVersion", "minSdkVersion")

  /**
   * One String adapter is shared by the four String fields. The Long and Int adapters below use
   * the boxed types so they can carry null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "appName")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "appVersionCode")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "targetSdkVersion")

  override fun toString(): String = "GeneratedJsonAdapter(AppModel)"

  override fun fromJson(reader: JsonReader): AppModel {
    var appName: String? = null
    var appVersion: String? = null
    var appVersionCode: Long? = null
    var appId: String? = null
    var appPackageName: String? = null
    var targetSdkVersion: Int? = null
    var minSdkVersion: Int? = null

    // Bit 0x1 marks name, 0x2 appVersionName, and so on up to 0x40 for minSdkVersion; an object
    // holding only appId and name sets 0x9.
    var mask = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          appName = nullableStringAdapter.fromJson(reader)
          mask = mask or 0x1
        }
        1 -> {
          appVersion = nullableStringAdapter.fromJson(reader)
          mask = mask or 0x2
        }
        2 -> {
          appVersionCode = nullableLongAdapter.fromJson(reader)
          mask = mask or 0x4
        }
        3 -> {
          appId = nullableStringAdapter.fromJson(reader)
          mask = mask or 0x8
        }
        4 -> {
          appPackageName = nullableStringAdapter.fromJson(reader)
          mask = mask or 0x10
        }
        5 -> {
          targetSdkVersion = nullableIntAdapter.fromJson(reader)
          mask = mask or 0x20
        }
        6 -> {
          minSdkVersion = nullableIntAdapter.fromJson(reader)
          mask = mask or 0x40
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = AppModel()
    // After inversion a bit is zero exactly where its key was seen, so with mask 0x9 only appName
    // and appId take the read values. Since every default is null, an absent key and an explicit
    // null give the same result.
    mask = mask.inv()
    return result.copy(
        appName = if (mask and 0x1 == 0) appName else result.appName,
        appVersion = if (mask and 0x2 == 0) appVersion else result.appVersion,
        appVersionCode = if (mask and 0x4 == 0) appVersionCode else result.appVersionCode,
        appId = if (mask and 0x8 == 0) appId else result.appId,
        appPackageName = if (mask and 0x10 == 0) appPackageName else result.appPackageName,
        targetSdkVersion = if (mask and 0x20 == 0) targetSdkVersion else result.targetSdkVersion,
        minSdkVersion = if (mask and 0x40 == 0) minSdkVersion else result.minSdkVersion
    )
  }

  override fun toJson(writer: JsonWriter, value: AppModel?) {
    // A null value throws rather than writing JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.appName)
    writer.name("appVersionName")
    nullableStringAdapter.toJson(writer, value.appVersion)
    writer.name("appVersionCode")
    nullableLongAdapter.toJson(writer, value.appVersionCode)
    writer.name("appId")
    nullableStringAdapter.toJson(writer, value.appId)
    writer.name("packageName")
    nullableStringAdapter.toJson(writer, value.appPackageName)
    writer.name("targetSdkVersion")
    nullableIntAdapter.toJson(writer, value.targetSdkVersion)
    writer.name("minSdkVersion")
    nullableIntAdapter.toJson(writer, value.minSdkVersion)
    writer.endObject()
  }
}
