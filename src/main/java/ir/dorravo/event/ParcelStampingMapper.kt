/*
 * Maps each Parcel to a Single for the stamping step. Plain parcels get stamps from the owner's
 * last session holder, combined through ParcelStamper.
 */
package ir.dorravo.event

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import ir.dorravo.messaging.Parcel

// Parcels that are already stamped pass through; others get freshly created stamps
internal class ParcelStampingMapper(private val owner: EventSender) :
    Function<Parcel, SingleSource<*>> {

    override fun apply(parcel: Parcel): SingleSource<*> {
        val sessionHolder = owner.lastSessionHolder
        // A StampedParcel is re-emitted untouched, so it never gets a second set of stamps.
        return when (parcel) {
            is StampedParcel -> Single.just(parcel)
            else -> sessionHolder
                .createStamps()
                .map(ParcelStamper(parcel))
        }
    }
}
