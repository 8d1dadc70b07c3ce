/*
 * Holds an optional list of stack frames, stored under the JSON key "frames".
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class StackTraceModel(
    @Json(name = "frames")
    var frames: List<FrameModel>? = null
)
