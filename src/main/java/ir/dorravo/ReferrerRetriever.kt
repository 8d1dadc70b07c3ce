/*
 * Fetches the Play install referrer and stores it in preferences. connect builds a fresh client,
 * and the setup callback moves its work onto the SDK scheduler, where the response code decides
 * between a retry, a referrer-unavailable action or reading the details. The connection is ended
 * after each setup response is handled. On success, saving the data, setting the captured flag and
 * calling markStarted happen inside the block passed to awaitConfigUpdate().with, and the referrer
 * is also handed to the deeplink manager. Disconnects and failures to connect schedule a new
 * capture task.
 */
package ir.dorravo

import android.content.Context
import android.os.RemoteException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import ir.dorravo.config.MetrixLifecycle
import ir.dorravo.config.SchedulerProvider
import ir.dorravo.storage.PreferenceStore
import ir.dorravo.storage.Time
import ir.dorravo.storage.log.Logging
import ir.dorravo.storage.rx.with
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class ReferrerRetriever @Inject constructor(
        private val context: Context,
        internal val metrixLifecycle: MetrixLifecycle,
        private val deeplinkLauncher: DeeplinkManager,
        metrixStorage: PreferenceStore) {

    companion object {
        internal val referrerTimeout = Time(3, TimeUnit.SECONDS)

        /**
         * A retry is a ReferrerCaptureTask handed to the scheduler rather than a direct call to
         * connect.
         */
        internal fun scheduleRetry(receiver: ReferrerRetriever) {
            SchedulerProvider.schedule(ReferrerCaptureTask(receiver))
        }
    }

    /**
     * Each connect builds its own client: a client whose connection was ended cannot connect again,
     * so a retry needs a new one. That call's callbacks and endConnection use the same client.
     */
    private fun newReferrerClient() = InstallReferrerClient.newBuilder(context).build()

    /**
     * Stored under "referrer_captured", false by default, and set to true only in the success path
     * below.
     */
    internal var referrerRetrieved by metrixStorage.booleanPreference("referrer_captured", false)
    /**
     * Holds ReferrerData(availability = false) until a capture succeeds and replaces it.
     */
    val referrerDataStorage = metrixStorage.objectPreference("referrer_data", ReferrerData(availability = false), ReferrerData::class.java)
    private var referrerData by referrerDataStorage
    internal var retryCount = 0

    fun connect() {
        Logging.ErrorLogger.info("Referrer", "Performing referrer data request")
        try {
            val referrerClient = newReferrerClient()
            referrerClient.apply {
                startConnection(object : InstallReferrerStateListener {
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        // The callback's work goes to SchedulerProvider, so handling runs on the
                        // SDK scheduler and not directly inside the client's callback.
                        SchedulerProvider.schedule {
                            when (responseCode) {
                                // Any response code not named here gets no branch, so only
                                // endConnection runs and no retry is scheduled.
                                InstallReferrerResponse.SERVICE_UNAVAILABLE -> scheduleRetry(this@ReferrerRetriever)
                                InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> SchedulerProvider.schedule(ReferrerUnavailableAction(this@ReferrerRetriever))
                                InstallReferrerResponse.OK -> {
                                    val referrerDetails: ReferrerDetails? = try {
                                        referrerClient.installReferrer
                                    } catch (e: RemoteException) {
                                        scheduleRetry(this@ReferrerRetriever)
                                        null
                                    }
                                    referrerDetails?.let {
                                        SchedulerProvider.schedule {
                                            Logging.ErrorLogger.infoWithData(
                                                "Referrer",
                                                "Referrer data captured successfully",
                                                Pair("referrer", it.installReferrer)
                                            )
                                            // The stored data, the captured flag and markStarted
                                            // are all set inside this one block, after the config
                                            // update.
                                            metrixLifecycle.awaitConfigUpdate().with {
                                                referrerData = ReferrerData(
                                                    availability = true,
                                                    installBeginTime = Time(it.installBeginTimestampSeconds, TimeUnit.SECONDS),
                                                    referralTime = Time(it.referrerClickTimestampSeconds, TimeUnit.SECONDS),
                                                    referrer = it.installReferrer
                                                )
                                                referrerRetrieved = true
                                                metrixLifecycle.markStarted()
                                            }
                                            deeplinkLauncher.handleReferrer(it.installReferrer)
                                        }
                                    }
                                }
                            }
                            // The connection ends after every response code, including those that
                            // retry, because each retry builds a new client.
                            referrerClient.endConnection()
                        }
                    }

                    // Losing the service connection schedules a retry, which makes a new
                    // connection with a new client.
                    override fun onInstallReferrerServiceDisconnected() {
                        scheduleRetry(this@ReferrerRetriever)
                    }
                })
            }
        } catch (e: Exception) {
            // An exception while building the client or starting the connection is logged and
            // leads to the same capture task that scheduleRetry uses.
            Logging.ErrorLogger.error("Referrer", "Error establishing connection with GP referrer client.")
            SchedulerProvider.schedule(ReferrerCaptureTask(this))
        }
    }
}
