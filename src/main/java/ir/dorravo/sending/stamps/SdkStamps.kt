package ir.dorravo.sending.stamps

import ir.dorravo.ReferrerData
import ir.dorravo.config.AppInfo
import ir.dorravo.messaging.stamp.ParcelStampType

/** The user attributes given through addUserAttributes. */
internal object UserAttributesStamp : ComputedStamp() {
    override val stampType = ParcelStampType.USER_GLOBAL_ATTRIBUTES_STAMP

    /**
     * Read on every stamp, so attributes added later show up in the next parcel.
     */
    override fun createStampData(): Map<String, Any?> = AppInfo.metrixComponent!!.sdkConfig.extraInfo.toMap()
}

/** The store the app comes from and its default tracker, from the manifest or the setters. */
internal object SystemAttributesStamp : ComputedStamp() {
    override val stampType = ParcelStampType.SYSTEM_ATTRIBUTES_STAMP

    override fun createStampData(): Map<String, Any?> = AppInfo.metrixComponent!!.sdkConfig.run {
        // An empty store or tracker is sent as null rather than as an empty string.
        mapOf("store" to storeName.ifEmpty { null }, "defaultTracker" to defaultTracker.ifEmpty { null })
    }
}

/** The install referrer and its times, once captured. */
internal object ReferrerInfoStamp : ComputedStamp() {
    override val stampType = ParcelStampType.REFERRER_INFO_STAMP

    override fun createStampData(): Map<String, Any?> {
        // A new retriever is made on each stamp, and the data is read through its storage
        // delegate.
        val referrerData: ReferrerData by AppInfo.metrixComponent!!.createReferrerRetriever().referrerDataStorage
        // Times are sent as milliseconds and stay null until they are set.
        return mapOf(
            "availability" to referrerData.availability,
            "installBeginTime" to referrerData.installBeginTime?.toMillis(),
            "referralTime" to referrerData.referralTime?.toMillis(),
            "referrer" to referrerData.referrer
        )
    }
}
