/*
 * Turns a stamped parcel into a Completable that uploads it through the owner's network courier.
 * When the courier holds a signature, it adds a signed authorization header built from the device
 * info stamp and the first event's timestamp. The upload runs on the IO scheduler.
 * SendSuccessConsumer or SendFailureConsumer then runs on the main scheduler.
 */
package ir.dorravo.event

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function
import ir.dorravo.config.AppInfo
import ir.dorravo.config.SchedulerHolder
import ir.dorravo.config.toStringMap
import ir.dorravo.sending.stamps.OneTimeComputedStamp
import ir.dorravo.storage.log.ErrorLogger
import ir.dorravo.messaging.stamp.ParcelStampType

// Sends a stamped parcel to the server, signing the request when the SDK is signed
internal class ParcelSender(private val owner: EventSender) :
    Function<StampedParcel, CompletableSource> {

    override fun apply(parcel: StampedParcel): CompletableSource {
        // An empty parcel is only warned about and then completes at once, with no network call.
        if (parcel.events.isEmpty()) {
            ErrorLogger.warn("Event", "Attempting to send empty parcel, ignoring parcel")
        }
        return when {
            parcel.events.isNotEmpty() -> {
                val networkCourier = owner.networkCourier
                val apiService = networkCourier.apiService
                val appId = AppInfo.appId
                val authentication = networkCourier.authentication
                // The parcel must carry a device info stamp of type OneTimeComputedStamp. If it is
                // missing, the !! throws; if it has another type, the cast throws.
                val deviceInfoStamp = parcel.stamps.firstOrNull {
                    it.type == ParcelStampType.DEVICE_INFO_STAMP
                }!! as OneTimeComputedStamp
                val deviceInfo = toStringMap(deviceInfoStamp.stampData)
                // The signature covers the first event's time in milliseconds, so event order
                // decides which timestamp is signed.
                val timestamp = parcel.events[0].timestamp.toMillis()
                val sdkSignature = authentication.signature
                // An unsigned SDK sends a null authorization. A signed one sends a header naming
                // the secret id, the computed hash, SHA-256, and the signed parts: timestamp, app
                // secret and the device info stamp.
                val signatureHeader = if (sdkSignature != null) {
                    ErrorLogger.info("Authentication", "SDK is signed. generating the key...")
                    val signature = authentication.computeSignatureHash(sdkSignature, deviceInfo, timestamp)
                    "Signature secret_id=\"${sdkSignature.secretId}\", signature=\"$signature\", algorithm=\"SHA-256\", headers=\"timestamp app_secret metaData.${ParcelStampType.DEVICE_INFO_STAMP.stampName}\""
                } else {
                    null
                }
                apiService.sendEngagementEvent(
                    appId = appId,
                    authorization = signatureHeader,
                    platform = "Android-cordova",
                    version = "1.1.4",
                    parcel = parcel
                ).subscribeOn(SchedulerHolder.ioScheduler)
                    .observeOn(SchedulerHolder.mainScheduler)
                    .doAfterSuccess(SendSuccessConsumer(owner, parcel))
                    .doOnError(SendFailureConsumer(owner, parcel))
                    .ignoreElement()
            }
            else -> Completable.complete()
        }
    }
}
