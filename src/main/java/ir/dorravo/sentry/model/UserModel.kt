/*
 * Holds user identifiers, serialized with Moshi under the JSON names "id", "Advertisement Id" and
 * "Android Id".
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserModel(
    @Json(name = "id")
    var id: String? = null,
    @Json(name = "Advertisement Id")
    var adId: String? = null,
    @Json(name = "Android Id")
    var androidId: String? = null
)
