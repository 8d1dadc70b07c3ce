/*
 * Holds tag values for a crash report. Several JSON keys differ from the property names:
 * packageName travels as "app", engineName as "engine" and rooted as "os.rooted". Every property
 * defaults to null, so TagsModel() is an empty set of tags.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagsModel(
    @Json(name = "brand") var brand: String? = null,
    @Json(name = "app") var packageName: String? = null,
    @Json(name = "engine") var engineName: String? = null,
    @Json(name = "targetSDKVersion") var targetSDKVersion: Int? = null,
    @Json(name = "minSDKVersion") var minSDKVersion: Int? = null,
    @Json(name = "environment") var environment: String? = null,
    @Json(name = "level") var level: String? = null,
    @Json(name = "os") var os: String? = null,
    @Json(name = "os.rooted") var rooted: Boolean? = null,
    @Json(name = "sessionNumber") var sessionNumber: Int? = null,
    @Json(name = "attributed") var attributed: Boolean? = null
)
