package ir.dorravo

import ir.dorravo.config.AppInfo
import ir.dorravo.config.MetrixLifecycle
import ir.dorravo.config.SchedulerProvider.cpuThread
import ir.dorravo.config.after
import ir.dorravo.config.uiThread
import ir.dorravo.event.EventSender
import ir.dorravo.lifecycle.ActivityTracker
import ir.dorravo.lifecycle.SessionFlags
import ir.dorravo.remote.NetworkCourier
import ir.dorravo.storage.ApplicationInfoHelper
import ir.dorravo.storage.PreferenceStore
import ir.dorravo.storage.Time
import ir.dorravo.storage.log.logger
import ir.dorravo.storage.rx.subscribeBy
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.pow

/**
 * AttributionManager is responsible to retrieve
 * the Metrix attribution info for this user if any.
 */
internal class AttributionManager @Inject constructor(
    private val metrixLifecycle: MetrixLifecycle,
    private val networkCourier: NetworkCourier,
    internal val eventCourier: EventSender,
    private val applicationInfoHelper: ApplicationInfoHelper,
    private val appLifecycleListener: ActivityTracker,
    metrixStorage: PreferenceStore,
) {

    companion object {
        const val PREF_ATTRIBUTION_CAPTURED = "attribution_captured"
        const val PREF_ATTRIBUTION_DATA = "attribution_data"
    }

    /**
     * Both values persist in PreferenceStore across restarts. retryCount does not, and starts
     * again at 0.
     */
    var attributionRetrieved by metrixStorage.booleanPreference(PREF_ATTRIBUTION_CAPTURED, false)
    var attributionData by metrixStorage.objectPreference(
        PREF_ATTRIBUTION_DATA, AttributionData(), AttributionData::class.java
    )

    var attributionChangeListener: OnAttributionChangeListener? = null

    /**
     * Counter for how many retries have happened to get attribution data for this user.
     */
    private var retryCount = 0

    /**
     * Requests the attribution server for the attribution data of this user.
     * A failed request or a not yet attributed response schedules a retry.
     */
    fun requestAttribution() {
        logger.debug("Attribution", "Requesting for attribution info", "Retry count" to retryCount)
        // The result is observed on the cpu scheduler, so retries and state writes happen there
        // and not on the network thread.
        networkCourier.apiService
            .getAttributionInfo(AppInfo.appId, networkCourier.userInfoHolder.getUserId())
            .observeOn(cpuThread())
            .subscribeBy(
                onError = {
                    logger.debug(
                        "Attribution",
                        "Failed to retrieve attribution info. Scheduling a retry",
                        it,
                        "Retry count" to retryCount
                    )
                    // Schedule for an exponential retry in case of failure
                    scheduleRetry()
                },
                onSuccess = { attributionInfo ->
                    logger.debug("Attribution", "User attribution info retrieved", "Attribution Info" to attributionInfo)
                    // Server does not have the attribution data yet, so request it again after a delay
                    if (attributionInfo.attributionStatus == AttributionStatus.NOT_ATTRIBUTED_YET) {
                        // NOT_ATTRIBUTED_YET leaves attributionRetrieved and the stored data
                        // untouched.
                        scheduleRetry()
                    } else {
                        attributionRetrieved = true
                        attributionData = attributionInfo
                    }
                    // Notify the listener, if one is set
                    attributionChangeListener?.let { listener ->
                        if (attributionRetrieved && SessionFlags.appInForeground) {
                            // The listener hears only retrieved data, not NOT_ATTRIBUTED_YET,
                            // while an activity is in the foreground and on the UI thread.
                            uiThread(AttributionChangeNotifier(listener, this@AttributionManager))
                        }
                    }
                }
            )
    }

    /**
     * Schedules another attribution request after a delay
     * that grows exponentially with the retry count.
     */
    private fun scheduleRetry() {
        // The count is incremented before the power, so the delays are 10 s, 100 s, 1000 s and so
        // on with no cap. For very large values toLong saturates at Long.MAX_VALUE.
        retryCount++
        val waitSeconds = 10.0.pow(retryCount)
        after(Time(waitSeconds.toLong(), TimeUnit.SECONDS), ::requestAttribution)
    }
}
