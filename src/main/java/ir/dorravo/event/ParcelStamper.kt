package ir.dorravo.event

import io.reactivex.rxjava3.functions.Function
import ir.dorravo.messaging.Parcel
import ir.dorravo.messaging.stamp.ParcelStamp

/**
 * Puts the freshly created stamps on a parcel.
 */
internal class ParcelStamper(private val parcel: Parcel) : Function<List<ParcelStamp>, StampedParcel> {
    /**
     * The same parcel is paired with whichever stamp list arrives, so a reused stamper gives every
     * result that one parcel.
     */
    override fun apply(stamps: List<ParcelStamp>) = StampedParcel(parcel, stamps)
}
