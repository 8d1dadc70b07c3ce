/*
 * Builds the device-info stamp: a map of OS version, hardware, screen, root check, installation id
 * and locale. As a single object extending OneTimeComputedStamp, the map is built on first use and
 * reused for every later parcel in the process.
 */
package ir.dorravo.sending.stamps

import android.os.Build
import ir.dorravo.config.AppInfo
import ir.dorravo.config.clean
import ir.dorravo.messaging.stamp.ParcelStampType
import java.util.Locale

internal object DeviceInfoStamp : OneTimeComputedStamp() {

    override val stampType: ParcelStampType = ParcelStampType.DEVICE_INFO_STAMP

    /**
     * Values that stay the same while the app runs, read once. ParcelSender signs requests over
     * these values, so they must not change between parcels.
     */
    override fun createStampData(): Map<String, Any?> {
        // Needs the SDK component by the first stamping. If it is null, the !! throws
        // NullPointerException from that access.
        val helper = AppInfo.metrixComponent!!.deviceInfoProvider.get()
        val screen = helper.getScreenSize()
        // Locale.getDefault() is read only here, so later parcels do not see a locale change made
        // while the app runs.
        return mapOf(
            "osName" to "Android",
            "osVersionName" to Build.VERSION.RELEASE.clean(),
            "osVersionNumber" to Build.VERSION.SDK_INT,
            "model" to Build.MODEL.clean(),
            "brand" to Build.BRAND.clean(),
            "manufacturer" to Build.MANUFACTURER.clean(),
            "architecture" to helper.getArchitecture(),
            "screenWidth" to screen.x,
            "screenHeight" to screen.y,
            "screenDpi" to helper.getDpi(),
            "tablet" to helper.isDeviceTablet(),
            "rooted" to helper.isDeviceRooted,
            "installationId" to helper.installationId,
            "locale" to Locale.getDefault().toString()
        )
    }
}
