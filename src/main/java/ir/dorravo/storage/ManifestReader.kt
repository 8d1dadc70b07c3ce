package ir.dorravo.storage

import android.content.pm.PackageManager
import android.os.Bundle
import javax.inject.Inject

/** Reads the meta-data the app declares in its manifest. */
internal class ManifestReader @Inject constructor(private val applicationInfoHelper: ApplicationInfoHelper) {

    /** The app's meta-data, or null when it has none. */
    val bundle: Bundle?
        get() = applicationInfoHelper.context.run {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        }

    fun getString(key: String, default: String?): String? = bundle?.getString(key, default) ?: default

    fun getBoolean(key: String, default: Boolean): Boolean = bundle?.getBoolean(key, default) ?: default
}
