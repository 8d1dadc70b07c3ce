/*
 * Fetches the SDK config from the server and keeps it, with its fetch time, in preference-backed
 * properties. refreshConfig sends a request only when the stored config's own update interval has
 * passed and no request is running. ConfigReceivedCallback or ConfigErrorCallback then clears the
 * flag, and each completed refresh ends in markConfigUpdated, so awaitConfigUpdate completes
 * whether or not a fetch happened.
 */
package ir.dorravo.config

import ir.dorravo.internal.SDKConfig
import ir.dorravo.remote.ConfigValueMapper
import ir.dorravo.remote.NetworkCourier
import ir.dorravo.storage.PreferenceStore
import ir.dorravo.storage.Time
import ir.dorravo.storage.log.ErrorLogger
import ir.dorravo.storage.rx.subscribeBy
import java.util.concurrent.TimeUnit
import javax.inject.Inject

// Internal class for fetching and storing Metrix SDK configuration from server,
// through Metrix Courier
internal class ConfigManager @Inject constructor(
    val metrixLifecycle: MetrixLifecycle,
    private val networkCourier: NetworkCourier,
    metrixStorage: PreferenceStore
) {

    companion object {
        val CONFIG_EXPIRY = Time(3, TimeUnit.DAYS)
        val RETRY_DELAY = Time(3, TimeUnit.SECONDS)
        val REFRESH_INTERVAL = Time(30, TimeUnit.MINUTES)
    }

    // SDK Configuration container
    private val configStorage =
        metrixStorage.objectPreference("sdk_config", SDKConfig(), SDKConfig::class.java)
    /**
     * Backed by the sdk_config preference, and defaults to SDKConfig() until a fetch stores one.
     */
    var config by configStorage

    private val configLastUpdateTimeStorage =
        metrixStorage.objectPreference("config_last_update_time", Time(0, TimeUnit.MILLISECONDS), Time::class.java)
    var configLastUpdateTime by configLastUpdateTimeStorage

    /**
     * Set before the request and cleared by either callback; it blocks overlapping requests.
     */
    var configRequestInProgress = false

    /**
     * Example: with an interval of 30 min and a last update 10 min ago, 10 < 30, so no request is
     * sent; the default time of 0 makes the first check send one.
     */
    fun refreshConfig() {
        // Config request is already in progress, wait until it's done
        if (configRequestInProgress) return
        
        // Check for config expiration
        if (now().toMillis() - configLastUpdateTime.toMillis() >
            config.configUpdateInterval.toMillis()
        ) {

            ErrorLogger.log("Config", "Requesting for SDK Config", "Last update time" to configLastUpdateTime)

            // Retrieve config
            configRequestInProgress = true
            networkCourier.apiService.getSdkConfig("1.1.4", AppInfo.appId)
                .map(ConfigValueMapper)
                .observeOn(SchedulerProvider.IO)
                .subscribeBy(
                    onSuccess = ConfigReceivedCallback(this),
                    onError = ConfigErrorCallback(this)
                )

        } else {
            // Config does not need refreshing
            metrixLifecycle.markConfigUpdated()
        }
    }

}
