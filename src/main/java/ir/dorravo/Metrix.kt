/*
 * Exposes the static entry points that apps call to work with Metrix. The session getters read
 * from the component held by MetrixInitializer. If that component is missing or a call throws,
 * they log the cause and fall back to -1 or an empty string. The remaining methods build an action
 * object from their arguments and pass it to SchedulerProvider.submit. They do this directly or
 * through an overload that fills in IRR as the currency and null for absent arguments.
 */
package ir.dorravo

import android.util.Log

import ir.dorravo.di.MetrixComponent
import ir.dorravo.core.MetrixInitializer
import ir.dorravo.config.SchedulerProvider
import ir.dorravo.internal.MetrixException
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.storage.log.MetrixLogger
import ir.dorravo.utils.MetrixUnhandledException

object Metrix {

    /*******************************************************************************************
     *                                       Getters                                           *
     ******************************************************************************************/
    @JvmStatic
    fun getSessionNum(): Int {
        // Each step of the chain may be null: a missing component, provider or manager yields -1.
        // checkSession runs on the manager before its number is read.
        return try {
            requireMetrixComponent("Unable to get session number")?.sessionManagerProvider?.get()
                ?.apply { checkSession() }
                ?.sessionNum() ?: -1
        } catch (e: Exception) {
            // An exception from the session chain is caught and logged rather than thrown into the
            // host app, and the caller gets -1.
            MetrixLogger.instance.error("Unhandled error occurred in Metrix session api call",
                MetrixUnhandledException(e))
            -1
        }
    }

    @JvmStatic
    fun getSessionId(): String {
        // Follows the same chain as getSessionNum, but the fallback for a missing component or
        // manager is an empty string.
        return try {
            requireMetrixComponent("Unable to get session id")
                ?.sessionManagerProvider?.get()
                ?.apply { checkSession() }
                ?.sessionId ?: ""
        } catch (e: Exception) {
            MetrixLogger.instance.error("Unhandled error occurred in Metrix session api call",
                MetrixUnhandledException(e))
            ""
        }
    }

    /*******************************************************************************************
     *                                      Events                                             *
     ******************************************************************************************/
    @JvmStatic
    fun newEvent(slug: String) {
        // Passes null so the event carries no custom attributes.
        newEvent(slug, null)
    }

    @JvmStatic
    fun newEvent(slug: String, customAttributes: Map<String, String>?) {
        SchedulerProvider.submit(SendEventAction(slug, customAttributes))
    }

    /*******************************************************************************************
     *                                      Revenue                                            *
     ******************************************************************************************/
    @JvmStatic
    fun newRevenue(slug: String, revenue: Double?) {
        // Revenue given without a currency defaults to IRR with no order id.
        newRevenue(slug, revenue, RevenueCurrency.IRR)
    }

    @JvmStatic
    fun newRevenue(slug: String, revenue: Double?, currency: RevenueCurrency) {
        newRevenue(slug, revenue, currency, null)
    }

    @JvmStatic
    fun newRevenue(slug: String, revenue: Double?, orderId: String?) {
        // Giving only an order id still uses IRR as the currency.
        newRevenue(slug, revenue, RevenueCurrency.IRR, orderId)
    }

    @JvmStatic
    fun newRevenue(slug: String, revenue: Double?, currency: RevenueCurrency, orderId: String?) {
        // revenue is unwrapped with !! here, so passing null throws NullPointerException on the
        // caller's thread and nothing is submitted.
        SchedulerProvider.submit(SendRevenueAction(slug, revenue!!, currency, orderId))
    }

    /*******************************************************************************************
     *                                       Setters                                           *
     ******************************************************************************************/
    @JvmStatic
    fun setDefaultTracker(trackerToken: String) {
        SchedulerProvider.submit(SetDefaultTrackerAction(trackerToken))
    }

    /**
     * This method is used to set your app's secrets.
     *
     * @param secretId      A unique identifier for the given secrets
     * @param info1-info4   Four numeric long IDs
     */
    @JvmStatic
    fun setAppSecret(secretId: Int, info1: Long, info2: Long, info3: Long, info4: Long) {
        // The four numbers go to the action together with secretId, in the same order they are
        // given.
        SchedulerProvider.submit(SetSdkSignatureAction(secretId, info1, info2, info3, info4))
    }

    /**
     * This method is used to set your app's secret as a signature.
     *
     * @param signature The signature string.
     */
    @JvmStatic
    fun setAppSecret(signature: String) {
        SchedulerProvider.submit(SetAppSecretAction(signature))
    }


    /**
     * Sets the package name of the store the application is distributed from.
     *
     * @param store The store's package name.
     */
    @JvmStatic
    fun setStore(store: String) {
        SchedulerProvider.submit(SetStoreAction(store))
    }

    /**
     * Stores the given user attributes.
     *
     * @param userAttrs The key-value pairs of the attributes.
     */
    @JvmStatic
    fun addUserAttributes(userAttrs: Map<String, String>) {
        SchedulerProvider.submit(AddUserAttributesAction(userAttrs))
    }

    @JvmStatic
    fun setOnAttributionChangedListener(listener: OnAttributionChangeListener?) {
        // A null listener is passed on as is, the same as in the other listener setters below.
        SchedulerProvider.submit(SetAttributionListenerAction(listener))
    }

    @JvmStatic
    fun setOnDeeplinkResponseListener(listener: OnDeeplinkResponseListener?) {
        SchedulerProvider.submit(SetDeeplinkListenerAction(listener))
    }

    @JvmStatic
    fun setUserIdListener(listener: UserIdListener?) {
        SchedulerProvider.submit(SetUserIdListenerAction(listener))
    }

    @JvmStatic
    fun setPushToken(pushToken: String?) {
        SchedulerProvider.submit(SetPushTokenAction(pushToken))
    }

    /*******************************************************************************************
     *                                      Helpers                                            *
     ******************************************************************************************/
    // Returns the component, logging the given message when it is missing and the message is not empty.
    private fun requireMetrixComponent(message: String): MetrixComponent? {
        val component = MetrixInitializer.metrixComponent
        // Both callers in this object pass a non-empty message, so for them a missing component is
        // always logged.
        if (component == null && message.isNotEmpty()) {
            // The MetrixException is created only to attach an explanation and stack trace to the
            // log entry; it is never thrown.
            Log.e("Metrix", message,
                MetrixException("Unable to obtain the Metrix component. This probably means Metrix initialization has failed."))
        }
        return component
    }
}
