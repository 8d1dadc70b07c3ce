package ir.dorravo

import android.util.Base64
import com.squareup.moshi.Moshi
import ir.dorravo.config.AppInfo
import ir.dorravo.config.modulo
import ir.dorravo.internal.MetrixException
import java.security.MessageDigest
import javax.inject.Inject

internal class SignatureVerifier @Inject constructor() {
    var signature: SDKSignature? = null

    fun verifySignature(encodedSignature: String) {
        val appId = AppInfo.appId
        // Repeat the app id, so the key has the same size as the signature
        var key = ""
        var i = 0
        // The key is appId repeated and cut to the signature length. For example, appId "abc" and
        // a 7-character signature give "abcabca".
        while (key.length < encodedSignature.length) {
            if (i == appId.length) i = 0
            key += appId[i]
            i++
        }
        // Decrypt the signature with the key and decode base64
        val decrypted = encodedSignature.mapIndexed { index, char ->
            val c2 = key[index]
            // Letters are shifted by their key letter plus a fixed offset, modulo 26, and keep
            // their case. Other characters pass through unchanged. Adding 26 keeps the operand
            // non-negative, since differences between letters range from -25 to 25.
            when {
                char.isLowerCase() -> {
                    'a' + (char - c2.lowercaseChar() + 14 + 26) % 26
                }
                char.isUpperCase() -> {
                    ('a' + (char.lowercaseChar() - c2.lowercaseChar() + 14 + 26) % 26).uppercaseChar()
                }
                else -> char
            }
        }.joinToString("")
        // Create the signature object from the json
        signature = try {
            val decodedJson = Base64.decode(decrypted, Base64.URL_SAFE).toString(Charsets.UTF_8)
            val jsonAdapter = Moshi.Builder().build().adapter(SDKSignature::class.java)
            jsonAdapter.fromJson(decodedJson) ?: throw MetrixException("Invalid SDK signature was provided")
        } catch (e: Exception) {
            throw MetrixException("Invalid SDK signature was provided")
        }
    }

    /**
     * Compute the signature hash for a given timestamp and list of parameters.
     */
    fun computeSignatureHash(signature: SDKSignature, params: Map<String, Any?>, timestamp: Long): String {
        // Sorting makes the chosen values independent of map iteration order.
        val keys = params.keys.sorted().toList()
        val count = keys.size
        // Indexes into the sorted keys whose values are appended to the payload
        val keyIndexes = listOf(
            modulo(timestamp, count),
            modulo(signature.info1, count),
            modulo(signature.info2, count),
            modulo(signature.info3, count),
            modulo(signature.info4, count),
        )
        // Field order in the payload is part of the hash, so reordering changes the result.
        val hashedPayload = "$timestamp" +
            "${signature.info1}" +
            "${signature.info2}" +
            "${signature.info3}" +
            "${signature.info4}" +
            keyIndexes.joinToString("") { "${params[keys[it]]}" }
        return hashedPayload.sha256()
    }
}

/** The SHA-256 hash of the text's UTF-8 bytes, as lower-case hex. */
private fun String.sha256(): String =
    MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
