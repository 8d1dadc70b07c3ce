/*
 * Resolves a deferred deeplink from an install referrer and hands it to the app's listener.
 * handleReferrer decodes the referrer and takes its metrix_token. It fetches the tracker URL, maps
 * it with LocationMapper and moves to the main scheduler. LocationParser turns the location into a
 * Uri, and DeeplinkResultHandler stores it in deeplinkUri and sets shouldCallListener.
 * launchDeeplink then runs LaunchDeeplinkTask on IO, but only with a listener in place and the app
 * in the foreground. deeplinkUri, responseListener and the persisted shouldCallListener flag are
 * shared with the listener-setting action, so a Uri resolved before registration can still be
 * delivered.
 */
package ir.dorravo

import android.content.Context
import android.net.Uri
import ir.dorravo.config.SchedulerHolder
import ir.dorravo.config.SchedulerProvider
import ir.dorravo.lifecycle.SessionFlags
import ir.dorravo.lifecycle.SessionInfo
import ir.dorravo.remote.LocationMapper
import ir.dorravo.remote.NetworkCourier
import ir.dorravo.storage.PreferenceStore
import ir.dorravo.storage.log.Logging
import ir.dorravo.storage.rx.subscribeBy
import javax.inject.Inject
import kotlin.jvm.internal.Ref

internal class DeeplinkManager @Inject constructor(
    internal val sessionIdProvider: SessionInfo,
    private val networkCourier: NetworkCourier,
    internal val context: Context,
    metrixStorage: PreferenceStore
) {
    companion object {
        internal val INTENT_REGEX = "intent://(.*)#.*scheme=([^;]*);".toRegex()
    }

    /**
     * Stored in the preference store under "deeplink_listener_called", so it survives restarts. It
     * becomes true when a Uri is resolved and false once a launch is handed to a listener.
     */
    internal var shouldCallListener by metrixStorage.booleanPreference(
        "deeplink_listener_called", false
    )
    internal var deeplinkUri: Uri? = null
    internal var responseListener: OnDeeplinkResponseListener? = null

    internal fun handleReferrer(referrer: String) {
        // Needs both the stored first-session check and an activity in the foreground.
        if (!sessionIdProvider.isFirstSession || !SessionFlags.appInForeground)
            return

        // Referrer is URLEncoded
        Uri.decode(referrer)
            .takeIf { isMetrixDeeplink(it) }
            ?.let {
                try {
                    val options = it.split("&")
                    // Takes the first option that starts with "metrix_token=" and keeps everything
                    // after its first '='. For "metrix_token=abc&is_deeplink=true" the token is
                    // "abc". Without such an option the method returns without a request.
                    val token = options.firstOrNull { opt ->
                        opt.startsWith("metrix_token=")
                    }
                        ?.substringAfter("=")
                        ?: return

                    // Errors raised inside the asynchronous chain go to DeeplinkErrorLogger. An
                    // empty Maybe from LocationParser ends the chain without calling either
                    // callback.
                    networkCourier.apiService
                        .fetchTrackerUrl(token)
                        .map(LocationMapper)
                        .observeOn(SchedulerHolder.main)
                        .flatMapMaybe(LocationParser(it, this))
                        .subscribeBy(
                            onError = DeeplinkErrorLogger.instance,
                            onSuccess = DeeplinkResultHandler(it, this)
                        )
                } catch (e: Exception) {
                    // Catches only exceptions thrown while splitting the referrer or building the
                    // subscription, not errors that the chain emits later.
                    Logging.ErrorLogger
                        .entry()
                        .exception(e)
                        .tags("Deeplink")
                        .log()
                }
            }
    }

    /**
     * Uses substring checks only, plus at least two '&'-separated parts.
     * "metrix_token=abc&is_deeplink=true" passes, while the same markers with no '&' fail.
     */
    internal fun isMetrixDeeplink(deeplink: String) =
        deeplink.contains("metrix_token") &&
                deeplink.contains("is_deeplink=true") &&
                deeplink.split("&").size >= 2

    /**
     * In the background, or with a null Uri or no listener, nothing happens and shouldCallListener
     * stays unchanged. The flag is cleared before scheduling, so a later listener registration
     * does not deliver the same Uri again.
     */
    internal fun launchDeeplink(uri: Uri?) {
        val listener = responseListener
        if (SessionFlags.appInForeground && uri != null && listener != null) {
            shouldCallListener = false
            SchedulerProvider.runOnIo(
                LaunchDeeplinkTask(Ref.BooleanRef(), listener, uri, this)
            )
        }
    }
}
