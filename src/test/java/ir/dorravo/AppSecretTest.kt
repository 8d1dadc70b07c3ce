package ir.dorravo

import android.util.Base64
import ir.dorravo.backend.ReceivedRequest
import ir.dorravo.config.AppInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class AppSecretTest {
    private lateinit var host: TestHost

    @After
    fun tearDown() {
        if (::host.isInitialized) host.shutdown()
    }

    private fun verifier() = AppInfo.metrixComponent!!.signatureVerifierProvider.get()

    private fun parcelOf(marker: String): ReceivedRequest {
        Metrix.newEvent(marker)
        host.await { host.events("CUSTOM").any { it["name"] == marker } }
        return host.backend.parcels.first { p -> (p.body["events"] as List<*>).any { (it as Map<*, *>)["name"] == marker } }
    }

    /** The header the backend should see for [parcel], recomputed from what it received. */
    private fun expectedHeader(signature: SDKSignature, parcel: ReceivedRequest): String {
        val device = ((parcel.body["metaData"] as Map<*, *>)["device"] as Map<*, *>).entries.associate { (key, value) ->
            key as String to if (value is Double && value % 1 == 0.0) value.toLong().toString() else value.toString()
        }
        val timestamp = ((parcel.body["events"] as List<*>)[0] as Map<*, *>)["timestamp"] as Double
        val hash = SignatureVerifier().computeSignatureHash(signature, device, timestamp.toLong())
        return "Signature secret_id=\"${signature.secretId}\", signature=\"$hash\", algorithm=\"SHA-256\", " +
            "headers=\"timestamp app_secret metaData.device\""
    }

    /** The test's own inverse of SignatureVerifier.verifySignature: Base64 URL_SAFE, then the letter shift keyed by the app id. */
    private fun encode(json: String, appId: String): String {
        val base64 = Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        return base64.mapIndexed { i, char ->
            val key = appId[i % appId.length].lowercaseChar().code
            fun shift(c: Char) = 'a' + Math.floorMod(c - 'a' + key - 'a'.code - 14, 26)
            when {
                char.isLowerCase() -> shift(char)
                char.isUpperCase() -> shift(char.lowercaseChar()).uppercaseChar()
                else -> char
            }
        }.joinToString("")
    }

    @Test
    fun parcelsAreSignedOnceTheAppSecretIsSet() {
        host = TestHost().start()
        assertNull(parcelOf("unsigned").headers["Authorization"])
        Metrix.setAppSecret(1, 11, 22, 33, 44)
        val parcel = parcelOf("signed")
        assertEquals(expectedHeader(SDKSignature(1, 11, 22, 33, 44), parcel), parcel.headers["Authorization"])
    }

    @Test
    fun anEncodedSignatureFromTheCallOrTheManifestSetsTheSameValues() {
        val signature = encode("""{"secretId":7,"info1":101,"info2":202,"info3":303,"info4":404}""", "test-app")
        host = TestHost(meta = mapOf("metrix_signature" to signature)).start()
        assertEquals(SDKSignature(7, 101, 202, 303, 404), verifier().signature)
        verifier().signature = null
        Metrix.setAppSecret(signature)
        host.await { verifier().signature != null }
        assertEquals(SDKSignature(7, 101, 202, 303, 404), verifier().signature)
    }

    @Test
    fun invalidSecretsAreRejectedWithTheError() {
        host = TestHost().start()
        Metrix.setAppSecret(0, 1, 1, 1, 1)
        Metrix.setAppSecret(1, 1, -1, 1, 1)
        Metrix.setAppSecret("not a signature!")
        Metrix.setAppSecret(encode("""{"secretId":7}""", "test-app"))
        host.await { ShadowLog.getLogs().count { it.msg.contains("Invalid SDK signature was provided") } == 4 }
        assertNull(verifier().signature)
    }

    @Test
    fun aManifestSignatureThatDoesNotDecodeIsLoggedWithoutCrashingTheApp() {
        host = TestHost(meta = mapOf("metrix_signature" to "not a signature!")).start()
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("Invalid SDK signature was provided") })
    }

    @Test
    fun theHashTakesTheValuesAtTheTimestampAndInfosModuloTheKeyCount() {
        val params = mapOf("c" to "C", "a" to "A", "b" to "B")
        // Sorted keys a, b, c: 4 % 3 = 1 -> B, 5 % 3 = 2 -> C, 3 % 3 = 0 -> A, 7 % 3 = 1 -> B, 9 % 3 = 0 -> A.
        val hash = SignatureVerifier().computeSignatureHash(SDKSignature(1, 5, 3, 7, 9), params, 4)
        val expected = MessageDigest.getInstance("SHA-256").digest("45379BCABA".toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(expected, hash)
    }
}
