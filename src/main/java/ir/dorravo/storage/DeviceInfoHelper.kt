package ir.dorravo.storage

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.os.Build
import android.telephony.TelephonyManager
import android.view.Display
import ir.dorravo.storage.log.ErrorLogger
import java.io.File
import java.util.UUID
import javax.inject.Inject

/**
 * Reads the device's hardware, screen and memory details. The TelephonyManager is null on devices
 * without telephony.
 */
internal class DeviceInfoHelper @Inject constructor(
    private val context: Context,
    private val telephonyManager: TelephonyManager?
) {

    /** Memory figures of ActivityManager.MemoryInfo, in bytes. */
    class StorageInfo(val memorySize: Long, val freeMemory: Long, val isLowMemory: Boolean)

    /** True for a test-keys build or when an `su` binary is found; checked once. */
    val isDeviceRooted: Boolean by lazy {
        Build.TAGS?.contains("test-keys") == true || SU_PATHS.any {
            try {
                File(it).exists()
            } catch (e: SecurityException) {
                false
            }
        }
    }

    /**
     * A random id made on first use and kept in this app's "metrix_device" preferences, so it
     * lasts until the app is uninstalled or its data cleared.
     */
    val installationId: String by lazy {
        val preferences = context.getSharedPreferences("metrix_device", Context.MODE_PRIVATE)
        preferences.getString("installation_id", null)
            ?: UUID.randomUUID().toString().also {
                preferences.edit().putString("installation_id", it).apply()
            }
    }

    /** The preferred ABI, e.g. "arm64-v8a". */
    fun getArchitecture(): String? = Build.SUPPORTED_ABIS.firstOrNull()

    fun getStorageInfo(): StorageInfo? = try {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }
        StorageInfo(memoryInfo.totalMem, memoryInfo.availMem, memoryInfo.lowMemory)
    } catch (e: Exception) {
        ErrorLogger.error("Utils", "Failed to read the device's memory info", e)
        null
    }

    /** "portrait" or "landscape", or null when the orientation is undefined. */
    fun getOrientation(): String? = when (context.resources.configuration.orientation) {
        Configuration.ORIENTATION_PORTRAIT -> "portrait"
        Configuration.ORIENTATION_LANDSCAPE -> "landscape"
        else -> null
    }

    /** True when the screen size class is large or extra large. */
    fun isDeviceTablet(): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE

    /** The screen density in dots per inch, e.g. 420. */
    fun getDpi(): Int = context.resources.displayMetrics.densityDpi

    /**
     * The full size of the default display in pixels. If the display cannot be read, the app's
     * display metrics are used, which may leave out system bars.
     */
    @Suppress("DEPRECATION")
    fun getScreenSize(): Point = try {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        Point().also { displayManager.getDisplay(Display.DEFAULT_DISPLAY)!!.getRealSize(it) }
    } catch (e: Exception) {
        ErrorLogger.info("Utils", "Failed to read the display size, using display metrics", e)
        context.resources.displayMetrics.run { Point(widthPixels, heightPixels) }
    }

    private companion object {
        val SU_PATHS = listOf(
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
        )
    }
}
