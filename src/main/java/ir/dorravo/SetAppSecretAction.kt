/*
 * Passes the secret to the signature verifier from the component's provider, or logs an error with
 * a wrapped exception when AppInfo holds no component.
 */
package ir.dorravo

import android.util.Log
import ir.dorravo.config.AppInfo
import ir.dorravo.di.MetrixComponent
import ir.dorravo.internal.MetrixException

internal class SetAppSecretAction(private val secret: String) : () -> Unit {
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
            // When get() returns null, the secret is dropped without logging.
            component.signatureVerifierProvider.get()?.verifySignature(secret)
        }
    }
}
