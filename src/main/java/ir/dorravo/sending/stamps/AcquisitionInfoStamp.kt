/*
 * Builds the acquisition stamp from the attribution manager's current data: source, campaign, ad
 * set and ad. Any of these can be null.
 */
package ir.dorravo.sending.stamps

import ir.dorravo.config.AppInfo
import ir.dorravo.di.MetrixComponent
import ir.dorravo.messaging.stamp.ParcelStampType

internal object AcquisitionInfoStamp : ComputedStamp() {

    override val stampType: ParcelStampType = ParcelStampType.ACQUISITION_INFO_STAMP

    lateinit var metrix: MetrixComponent

    override fun createStampData(): Map<String, Any?> {
        // AppInfo.metrixComponent must be set before stamp data is created, or the !! throws. The
        // field is reassigned on every call.
        metrix = AppInfo.metrixComponent!!
        return metrix.attributionManager().attributionData.run {
            mapOf(
                "source" to acquisitionSource,
                "campaign" to acquisitionCampaign,
                "adSet" to acquisitionAdSet,
                "ad" to acquisitionAd
            )
        }
    }
}
