/*
 * Stamps a parcel with the wall-clock time in epoch milliseconds, taken when its data is created.
 */
package ir.dorravo.sending.stamps

import ir.dorravo.messaging.stamp.ParcelStampType

internal object ConfigStamp : ComputedStamp() {

    override val stampType: ParcelStampType = ParcelStampType.CONFIG_STAMP

    override fun createStampData(): Map<String, Long> =
        mapOf("timestamp" to System.currentTimeMillis())
}
