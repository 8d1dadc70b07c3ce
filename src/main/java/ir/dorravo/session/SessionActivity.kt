/*
 * Holds one named activity interval within a session. It has a start time, an original start time
 * and a duration, and Moshi field names for each; every property except name is mutable.
 */
package ir.dorravo.session

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.storage.Time

@JsonClass(generateAdapter = true)
internal class SessionActivity(
    @Json(name = "name")
    val name: String,
    @Json(name = "startTime")
    var startTime: Time,
    @Json(name = "originalStartTime")
    var originalStartTime: Time,
    @Json(name = "duration")
    var duration: Long
) {

    override fun toString(): String {
        return "SessionActivity(name='$name', originalStartTime='$originalStartTime', duration=$duration"
    }
}
