/*
 * Holds device details as nullable fields, each mapped to a JSON key through its @Json name, which
 * DeviceModelJsonAdapter reads and writes.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every parameter has a default, so DeviceModel() exists and the adapter uses it for absent keys;
 * simulator is the only non-null field and defaults to false.
 */
@JsonClass(generateAdapter = true)
data class DeviceModel(
    @Json(name = "model")
    var model: String? = null,
    @Json(name = "family")
    var modelFamily: String? = null,
    @Json(name = "Architecture")
    var architecture: String? = null,
    @Json(name = "manufacturer")
    var manufacturer: String? = null,
    @Json(name = "orientation")
    var orientation: String? = null,
    @Json(name = "brand")
    var brand: String? = null,
    @Json(name = "memory_size")
    var memorySize: Long? = null,
    @Json(name = "free_memory")
    var freeMemory: Long? = null,
    @Json(name = "low_memory")
    var lowMemory: Boolean? = null,
    @Json(name = "simulator")
    var simulator: Boolean = false,
    @Json(name = "screen_density")
    var screenDensity: Int? = null,
    @Json(name = "screen_dpi")
    var screenDpi: String? = null,
    @Json(name = "screen_resolution")
    var screenResolution: String? = null
)
