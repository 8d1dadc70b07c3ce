package ir.dorravo

import android.net.Uri
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeSource
import io.reactivex.rxjava3.functions.Function
import ir.dorravo.storage.log.Logging
import ir.dorravo.storage.rx.ResponseValue

internal class LocationParser(
    private val referrer: String,
    private val manager: DeeplinkManager
) : Function<ResponseValue, MaybeSource<Uri>> {
    override fun apply(location: ResponseValue): MaybeSource<Uri> {
        val url = location.value as String?
        val matchResult = DeeplinkManager.INTENT_REGEX.find(url ?: "")

        // The return inside the block leaves apply on a match, so the warning runs only when find
        // returns null. A null location is matched as an empty string, which never matches.
        matchResult?.destructured?.also { (path, scheme) ->
            return Maybe.just(
                Uri.parse("$scheme://$path")
            )
        } ?: Logging.ErrorLogger
            .warn(
                "Deeplink", "Invalid tracker location provided.",
                "Location" to url
            )

        return Maybe.empty()
    }
}
