/*
 * Holds operating-system details for Moshi JSON; sdkVersion defaults to 0, while name, version and
 * rooted default to null.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OSModel(
    @Json(name = "name")
    var name: String? = null,
    @Json(name = "version")
    var version: String? = null,
    @Json(name = "sdkVersion")
    var sdkVersion: Int = 0,
    @Json(name = "rooted")
    var rooted: Boolean? = null
)
