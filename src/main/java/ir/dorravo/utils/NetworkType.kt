package ir.dorravo.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Each subtype fixes the name that is written to JSON.
 */
internal sealed class NetworkType(val name: String) {

    class WifiType(val bssid: String?) : NetworkType("wifi")

    object NotConnected : NetworkType("notConnected")

    object Unknown : NetworkType("unknown")

    class MobileType(
        val dataNetwork: String,
        val generation: String,
        val mnc: String?,
        val mcc: String?,
        val gsmCid: Int?,
        val gsmLac: Int?
    ) : NetworkType("mobile")

    class Adapter {

        /**
         * Writes only the name, so BSSID and mobile details are dropped. Reading a value back
         * always throws NotImplementedError.
         */
        @ToJson
        fun toJson(networkType: NetworkType): String = networkType.name

        @FromJson
        fun fromJson(json: String): NetworkType {
            throw NotImplementedError("De-serializing NetworkType is not supported")
        }
    }
}
