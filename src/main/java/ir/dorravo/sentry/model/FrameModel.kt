/*
 * Describes one stack frame. It is a plain class rather than a data class, so its adapter builds
 * it through the constructor, and inApp and lineNumber default to false and 0.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class FrameModel(
    @Json(name = "filename")
    var filename: String? = null,
    @Json(name = "module")
    var module: String? = null,
    @Json(name = "in_app")
    var inApp: Boolean = false,
    @Json(name = "function")
    var function: String? = null,
    @Json(name = "lineno")
    var lineNumber: Int = 0
)
