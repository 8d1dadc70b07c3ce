/*
 * Looks up the host app's own package through the PackageManager, for its version, SDK levels,
 * install times and installer. Each getter asks the PackageManager again, and nothing is cached.
 * Callers deal with null results instead of exceptions, since the private lookups catch any
 * Exception.
 */
package ir.dorravo.storage

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import ir.dorravo.storage.log.ErrorLogger
import javax.inject.Inject

/**
 * Reads the host app's package details from the PackageManager. Every lookup that fails gives
 * null and is logged.
 */
internal class ApplicationInfoHelper @Inject constructor(val context: Context) {

    /** The install details the app-info stamp sends; times are epoch milliseconds. */
    class ApplicationDetails(
        val versionName: String?,
        val packageName: String?,
        val firstInstallTime: Long?,
        val lastUpdateTime: Long?,
        val installer: String?
    )

    /**
     * Same as getAppVersionCode.
     */
    fun versionCode(): Long? = getAppVersionCode()

    /**
     * Takes its fields from the given PackageInfo instead of looking it up again. Only the
     * installer needs another PackageManager call, and only that call can turn into null on error.
     */
    fun getApplicationDetails(packageInfo: PackageInfo): ApplicationDetails = ApplicationDetails(
        versionName = packageInfo.versionName,
        packageName = packageInfo.packageName,
        firstInstallTime = packageInfo.firstInstallTime,
        lastUpdateTime = packageInfo.lastUpdateTime,
        installer = installerPackageName(packageInfo.packageName)
    )

    fun getAppVersionName(): String? = packageInfo()?.versionName

    @Suppress("DEPRECATION")
    fun getAppVersionCode(): Long? = packageInfo()?.let {
        // API 28 and later give longVersionCode, which also holds versionCodeMajor in its upper 32
        // bits. Older systems widen the int versionCode, so 42 becomes 42L.
        if (Build.VERSION.SDK_INT >= 28) it.longVersionCode else it.versionCode.toLong()
    }

    fun getTargetSdkVersion(): Int? = applicationInfo()?.targetSdkVersion

    /** ApplicationInfo.minSdkVersion exists from API 24; older systems give null. */
    fun getMinSdkVersion(): Int? =
        if (Build.VERSION.SDK_INT >= 24) applicationInfo()?.minSdkVersion else null

    /**
     * Looked up with flags 0, so parts that need flags, such as meta-data, are not filled in.
     */
    private fun packageInfo(): PackageInfo? = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: Exception) {
        ErrorLogger.error("Utils", "Failed to read the app's package info", e)
        null
    }

    private fun applicationInfo(): ApplicationInfo? = try {
        context.packageManager.getApplicationInfo(context.packageName, 0)
    } catch (e: Exception) {
        ErrorLogger.error("Utils", "Failed to read the app's application info", e)
        null
    }

    /** The package that installed the app (e.g. a store), or null when unknown. */
    @Suppress("DEPRECATION")
    private fun installerPackageName(packageName: String): String? = try {
        // getInstallerPackageName is deprecated from API 30, so newer systems read
        // installingPackageName from getInstallSourceInfo instead.
        if (Build.VERSION.SDK_INT >= 30) {
            context.packageManager.getInstallSourceInfo(packageName).installingPackageName
        } else {
            context.packageManager.getInstallerPackageName(packageName)
        }
    } catch (e: Exception) {
        ErrorLogger.error("Utils", "Failed to read the app's installer", e, "package" to packageName)
        null
    }
}
