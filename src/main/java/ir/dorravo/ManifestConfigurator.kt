/*
 * Reads SDK settings from the application manifest metadata. It requires an appId that is present
 * and not blank, stores it in AppInfo, then copies the optional tracker token, store name and
 * device-id collection flag into the SDK config and passes any signature string to the verifier.
 */
package ir.dorravo

import android.util.Log
import ir.dorravo.config.AppInfo
import ir.dorravo.storage.ManifestReader
import javax.inject.Inject

internal class ManifestConfigurator @Inject constructor(
    private val manifestReader: ManifestReader,
    private val userConfiguration: SdkConfig,
    private val authentication: SignatureVerifier) {
    fun loadFromManifest() {
        val appId = manifestReader.bundle?.getString("metrix_appId", null)
        // A missing or blank appId throws before anything is stored, so AppInfo and the config are
        // left as they were.
        if (appId == null) {
            Log.w("Metrix", "Unable to find appId in application manifest")
            throw MetrixManifestException("Unable to find appId in application manifest")
        }
        if (appId.isBlank()) {
            Log.w("Metrix", "Invalid appId provided in application manifest")
            throw MetrixManifestException("Invalid appId provided in application manifest")
        }

        AppInfo.appId = appId
        manifestReader.getString("metrix_trackerToken", null)?.let { userConfiguration.defaultTracker = it }
        manifestReader.getString("metrix_storeName", null)?.let { userConfiguration.storeName = it }
        manifestReader.getString("metrix_signature", null)?.let(authentication::verifySignature)
        // A missing key yields true, so collection stays enabled unless the manifest turns it off.
        manifestReader.getBoolean("metrix_deviceId_collection_enabled", true).let { userConfiguration.enabled = it }
    }
}
