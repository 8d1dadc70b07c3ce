/*
 * Checks an SDK signature made of an id and four parts and stores it on the signature verifier. It
 * logs an error when AppInfo holds no component.
 */
package ir.dorravo

import android.util.Log
import ir.dorravo.config.AppInfo
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException

internal class SetSdkSignatureAction(private val secretId: Int, private val appSecret1: Long, private val appSecret2: Long, private val appSecret3: Long, private val appSecret4: Long) : () -> Unit {
    override fun invoke() {
        val errorMessage = "Setting app secret failed"
        val component: MetrixComponent? = AppInfo.metrixComponent
        if (component == null) {
            Log.e(
                "Metrix", errorMessage,
                MetrixException("Unable to obtain the Metrix component. This probably means Metrix initialization has failed.")
            )
        }
        if (component != null) {
            // When get() returns null, the values are neither checked nor stored.
            component.signatureVerifierProvider.get()?.run {
                // Rejects a secretId of zero or below and any negative part, so a secretId of 0
                // throws even when all four parts are valid. The exception reaches whoever runs
                // this action, and nothing is stored.
                if (secretId <= 0 || appSecret1 < 0 || appSecret2 < 0 || appSecret3 < 0 || appSecret4 < 0)
                    throw MetrixException("Invalid SDK signature was provided")
                signature = SDKSignature(secretId, appSecret1, appSecret2, appSecret3, appSecret4)
            }
        }
    }
}
