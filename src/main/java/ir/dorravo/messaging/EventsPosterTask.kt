/*
 * Runs as a WorkManager job that empties the event store and posts the events parcel by parcel.
 * The whole chain is one Single, so its outcome becomes the work result: success when every parcel
 * goes through, retry on any error, and failure when the SDK component is missing.
 */
package ir.dorravo.messaging

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import ir.dorravo.config.AppInfo
import ir.dorravo.config.SchedulerProvider
import ir.dorravo.event.NonEmptyParcelPredicate
import ir.dorravo.event.ParcelListMapper
import ir.dorravo.event.ParcelSender
import ir.dorravo.event.ParcelStampingMapper
import ir.dorravo.event.StampedParcel

/**
 * The worker that sends the pending events: it splits them into parcels, stamps and sends each;
 * a failed send makes the work retry.
 */
internal class EventsPosterTask(context: Context, workerParams: WorkerParameters) : RxWorker(context, workerParams) {

    override fun createWork(): Single<Result> {
        // Without the component nothing can be sent, so this ends in failure rather than retry.
        val eventSender = AppInfo.metrixComponent?.eventSender ?: return Single.just(Result.failure())
        // concatMapSingle and concatMapCompletable handle one parcel at a time, in list order.
        // Parcels sent before an error stay sent, and onErrorReturnItem turns an error from any
        // step into retry.
        return Single.fromCallable { eventSender.eventStore.takeAllEvents() }
            .map(ParcelListMapper(eventSender))
            .flattenAsObservable { @Suppress("UNCHECKED_CAST") (it as List<Parcel>) }
            .concatMapSingle { @Suppress("UNCHECKED_CAST") (ParcelStampingMapper(eventSender).apply(it) as SingleSource<StampedParcel>) }
            .filter(NonEmptyParcelPredicate)
            .concatMapCompletable(ParcelSender(eventSender))
            .toSingleDefault(Result.success())
            .onErrorReturnItem(Result.retry())
    }

    override fun getBackgroundScheduler(): Scheduler = SchedulerProvider.backgroundScheduler
}
