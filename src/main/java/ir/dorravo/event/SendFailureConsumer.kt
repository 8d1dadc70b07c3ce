/*
 * Logs a failed parcel upload as an error, with the parcel's event count and the error's localized
 * message. It runs from doOnError, so the failure itself still reaches downstream subscribers.
 */
package ir.dorravo.event

import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.storage.log.ErrorLogger

internal class SendFailureConsumer(
    private val owner: EventSender, private val failedParcel: StampedParcel
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        ErrorLogger.error(
            "Event", "Parcel sending failed, scheduling a retry", error,
            "Event Count" to failedParcel.events.size,
            "Cause" to error.localizedMessage
        )
    }
}
