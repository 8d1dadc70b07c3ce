/*
 * Holds SDK version and engine details; the property engineName maps to the JSON key engine.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SdkModel(
    @Json(name = "versionName")
    var versionName: String? = null,
    @Json(name = "versionCode")
    var versionCode: Int = 0,
    @Json(name = "engine")
    var engineName: String? = null
)
