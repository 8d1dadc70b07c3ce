/*
 * Carries referrer information: availability, two Time values stored under the JSON keys ibt and
 * referralTime, and the referrer string. Only availability is required.
 */
package ir.dorravo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ir.dorravo.storage.Time

@JsonClass(generateAdapter = true)
data class ReferrerData(
    @Json(name = "availability")
    val availability: Boolean,
    @Json(name = "ibt")
    val installBeginTime: Time? = null,
    @Json(name = "referralTime")
    val referralTime: Time? = null,
    @Json(name = "referrer")
    val referrer: String? = null
)
