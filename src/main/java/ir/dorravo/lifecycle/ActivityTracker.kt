/*
 * Tracks the names of activities the app shows and forwards deeplinks from launching intents.
 * Names published on activityNameRelay are handled on the CPU scheduler. A name equal to the
 * previous one is dropped, and each other name is appended to activityNames and triggers a config
 * refresh. handleIntent publishes the URI of an ACTION_VIEW intent on deeplinkRelay.
 */
package ir.dorravo.lifecycle

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import ir.dorravo.config.ConfigManager
import ir.dorravo.config.SchedulerProvider
import ir.dorravo.storage.log.Logging
import javax.inject.Inject

internal class ActivityTracker @Inject constructor(
    metrixConfig: ConfigManager
) {
    /**
     * BehaviorRelay replays its latest value to each new subscriber, so a late observer still
     * receives the current activity, deeplink or paused activity.
     */
    internal val activityNameRelay: BehaviorRelay<String> = BehaviorRelay.create()
    internal val deeplinkRelay: BehaviorRelay<Uri> = BehaviorRelay.create()
    internal val pausedActivityRelay: BehaviorRelay<String> = BehaviorRelay.create()
    var activityNames = mutableListOf<String>()

    init {
        // Add relay publications to `activityNames`
        activityNameRelay.observeOn(SchedulerProvider.cpuThread())
            // ignore multiple consecutive activity signals
            .filter {
                // Only a repeat of the immediately previous name is dropped: A, A, B, A keeps A,
                // B, A. The emptiness check stops last() from throwing on the first name.
                if (activityNames.isNotEmpty()) !isSameAsLastActivity(it)
                else true
            }
            .doOnNext { activityName ->
                Completable.fromCallable(ActivityNameAdder(this, activityName)).subscribe()
                metrixConfig.refreshConfig()
            }
            .let { SchedulerProvider.justSubscribe(it) }
    }

    internal fun handleIntent(activity: Activity) {
        val action = activity.intent.action
        // Any other action, including null, is treated as a normal launch.
        if (action != null && action == Intent.ACTION_VIEW) {
            // to launch by deeplink
            Logging.debug(
                "Session", "activity launched by a deeplink",
                "action" to action, "data" to activity.intent.data.toString()
            )
            // Publish the deeplink data if present
            activity.intent.data?.let(deeplinkRelay::accept)
                ?: Logging.debug("Session", "deeplink intent data was null")
        } else {
            // normal launch
            Logging.debug("Session", "activity launched normally")
        }
    }

    /**
     * Throws NoSuchElementException when activityNames is empty; the relay filter checks for that
     * before calling.
     */
    fun isSameAsLastActivity(activityName: String): Boolean =
        activityNames.last() == activityName
}
