/*
 * Holds one exception's type, value, module and stack trace for JSON. Moshi reads and writes it
 * through ExceptionModelJsonAdapter, which it finds by name.
 */
package ir.dorravo.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ExceptionModel(
    @Json(name = "type")
    var type: String? = null,
    @Json(name = "value")
    var value: String? = null,
    @Json(name = "module")
    var module: String? = null,
    @Json(name = "stacktrace")
    var stacktrace: StackTraceModel? = null
)
