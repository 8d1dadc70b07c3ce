package ir.dorravo.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Each subtype fixes the name that is written to JSON.
 */
internal sealed class NetworkType(val name: String) {

    class WifiType(val ssid: String?) : NetworkType("wifi")

    object NotConnectedType : NetworkType("notConnected")

    object UnknownType : NetworkType("unknown")

    class MobileType(
        val dataNetwork: String,
        val generation: String,
        val networkClass: Int?,
        val subtype: Int?,
        val signalLevel: Int?,
        val networkId: Int?
    ) : NetworkType("mobile")

    class Adapter {

        /**
         * Writes only the name, so SSID and mobile details are dropped. Reading a value back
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
