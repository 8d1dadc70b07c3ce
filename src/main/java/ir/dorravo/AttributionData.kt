/*
 * Holds attribution details for an install: ad, ad set, campaign, source, status and tracker
 * token. Every field is nullable and defaults to null, so any of them may be absent from the JSON.
 */
package ir.dorravo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttributionData(
    @Json(name = "acquisitionAd")
    val acquisitionAd: String? = null,
    @Json(name = "acquisitionAdSet")
    val acquisitionAdSet: String? = null,
    @Json(name = "acquisitionCampaign")
    val acquisitionCampaign: String? = null,
    @Json(name = "acquisitionSource")
    val acquisitionSource: String? = null,
    @Json(name = "attributionStatus")
    val attributionStatus: AttributionStatus? = null,
    @Json(name = "trackerToken")
    val trackerToken: String? = null,
)
