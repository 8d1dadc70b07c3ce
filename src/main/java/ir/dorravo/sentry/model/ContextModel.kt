/*
 * Groups the optional SDK, app, OS, device and user sections of a crash report's contexts; the SDK
 * section goes under the key metrix.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ContextModel(
    @Json(name = "metrix")
    var metrix: SdkModel? = null,
    @Json(name = "app")
    var app: AppModel? = null,
    @Json(name = "os")
    var os: OSModel? = null,
    @Json(name = "device")
    var device: DeviceModel? = null,
    @Json(name = "user")
    var user: UserModel? = null
)
