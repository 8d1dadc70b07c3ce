/*
 * Builds the app info stamp from the application info helper and the platform PackageManager. It
 * records the version code and version name, the package name, install and update times, installer
 * and engine.
 */
package ir.dorravo.sending.stamps

import android.content.pm.PackageManager
import ir.dorravo.config.AppInfo
import ir.dorravo.di.MetrixComponent
import ir.dorravo.messaging.stamp.ParcelStampType

internal object AppInfoStamp : OneTimeComputedStamp() {

    override val stampType: ParcelStampType = ParcelStampType.APP_INFO_STAMP

    lateinit var metrix: MetrixComponent

    override fun createStampData(): Map<String, Any?> {
        metrix = AppInfo.metrixComponent!!
        return metrix.applicationInfoHelper().run {
            val packageName = context.packageName
            // If the package cannot be found, pInfo is null. Then every field read from it becomes
            // null, while versionCode() and the fixed values are still filled in.
            val pInfo = try {
                context.packageManager.getPackageInfo(packageName, 0).run {
                    getApplicationDetails(this)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            mapOf(
                "versionCode" to versionCode(),
                "versionName" to pInfo?.versionName,
                "packageName" to pInfo?.packageName,
                "sdkVersion" to "1.1.4",
                "fit" to pInfo?.firstInstallTime,
                "lut" to pInfo?.lastUpdateTime,
                "engineName" to "cordova",
                "installer" to pInfo?.installer
            )
        }
    }
}
