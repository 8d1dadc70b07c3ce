package ir.dorravo.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.SDKConfig

/** What the config endpoint answers. */
@JsonClass(generateAdapter = true)
internal data class SDKConfigResponseModel(@Json(name = "config") val config: SDKConfig)

/** What the events endpoint answers: the user id the server assigns. */
@JsonClass(generateAdapter = true)
internal data class ResponseModel(@Json(name = "userId") val userId: String?)
