package ir.dorravo.storage

import java.security.SecureRandom

/** Makes the random hex ids of events, parcels and sessions. */
object IdGenerator {
    private val random = SecureRandom()

    fun generateId(length: Int): String {
        val chars = "0123456789abcdef"
        return String(CharArray(length) { chars[random.nextInt(chars.length)] })
    }
}
