package ir.dorravo.internal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.storage.Time
import java.util.concurrent.TimeUnit

/**
 * The SDK config the server gives; these defaults hold until the first fetch succeeds.
 */
@JsonClass(generateAdapter = true)
internal data class SDKConfig(
    @Json(name = "enabled") val enabled: Boolean = true,
    @Json(name = "sessionEndThreshold") val sessionEndThreshold: Time = Time(30, TimeUnit.SECONDS),
    @Json(name = "configUpdateInterval") val configUpdateInterval: Time = Time(30, TimeUnit.MINUTES),
    @Json(name = "maxAttributesCount") val maxAttributesCount: Int = 50,
    @Json(name = "maxAttributeLength") val maxAttributeLength: Int = 512,
    @Json(name = "sentryToken") val sentryToken: String = "",
    @Json(name = "maxEventsPerParcel") val maxEventsPerParcel: Int = 100,
    @Json(name = "maxParcelSize") val maxParcelSize: Int = 500_000
)
