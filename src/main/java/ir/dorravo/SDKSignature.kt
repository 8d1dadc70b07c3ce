/*
 * Holds a signature's secret id and four numeric info values, with Moshi generating its JSON
 * adapter from these annotations.
 */
package ir.dorravo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SDKSignature(
    @Json(name = "secretId") val secretId: Int,
    @Json(name = "info1") val info1: Long,
    @Json(name = "info2") val info2: Long,
    @Json(name = "info3") val info3: Long,
    @Json(name = "info4") val info4: Long
)
