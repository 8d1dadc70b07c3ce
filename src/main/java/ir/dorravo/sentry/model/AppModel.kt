/*
 * Holds the app section of a crash report's context, every field nullable and null by default;
 * three properties are written under other JSON names, such as appPackageName as packageName.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AppModel(
    @Json(name = "name")
    var appName: String? = null,
    @Json(name = "appVersionName")
    var appVersion: String? = null,
    @Json(name = "appVersionCode")
    var appVersionCode: Long? = null,
    @Json(name = "appId")
    var appId: String? = null,
    @Json(name = "packageName")
    var appPackageName: String? = null,
    @Json(name = "targetSdkVersion")
    var targetSdkVersion: Int? = null,
    @Json(name = "minSdkVersion")
    var minSdkVersion: Int? = null
)
