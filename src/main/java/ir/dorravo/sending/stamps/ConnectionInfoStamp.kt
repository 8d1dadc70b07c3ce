/*
 * Builds the connection info stamp by working out the current network type. It then adds the
 * fields that fit that type. Without ACCESS_NETWORK_STATE permission, or on any exception, the
 * type falls back to Unknown. The detection path depends on the API level: NetworkCapabilities
 * from API 23, and the older activeNetworkInfo before that.
 */
package ir.dorravo.sending.stamps

import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import ir.dorravo.config.AppInfo
import ir.dorravo.di.MetrixComponent
import ir.dorravo.storage.log.ErrorLogger
import ir.dorravo.messaging.stamp.ParcelStampType
import ir.dorravo.utils.NetworkType

internal object ConnectionInfoStamp : OneTimeComputedStamp() {

    override val stampType: ParcelStampType = ParcelStampType.CONNECTION_INFO_STAMP

    lateinit var metrix: MetrixComponent

    override fun createStampData(): Map<String, Any?> {
        metrix = AppInfo.metrixComponent!!
        val networkInfoHelper = metrix.networkInfoHelper()
        // Every exception thrown while detecting the type is caught below. It is logged at info
        // level and yields Unknown, so stamp creation does not fail on network lookups.
        val networkType: NetworkType = try {
            if (networkInfoHelper.context.checkCallingOrSelfPermission(
                    "android.permission.ACCESS_NETWORK_STATE"
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                NetworkType.Unknown
            } else if (Build.VERSION.SDK_INT >= 23) {
                val connectivityManager = networkInfoHelper.connectivityManager()
                if (connectivityManager != null) {
                    val capabilities = connectivityManager.getNetworkCapabilities(
                        networkInfoHelper.connectivityManager()?.activeNetwork
                    )
                    // Wifi is checked before cellular. For example, an active network that has
                    // both transports is reported as WifiType.
                    when {
                        capabilities == null -> NetworkType.Unknown
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                            NetworkType.WifiType(networkInfoHelper.wifiBssid())
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                            networkInfoHelper.mobileNetworkType()
                        else -> NetworkType.Unknown
                    }
                } else {
                    NetworkType.Unknown
                }
            } else {
                // Before API 23, no active network gives Unknown, and a network that is present
                // but disconnected gives NotConnected. Only mobile and wifi connections are told
                // apart; every other connection type gives Unknown.
                val activeNetworkInfo = networkInfoHelper.connectivityManager()?.activeNetworkInfo
                if (activeNetworkInfo != null) {
                    if (!activeNetworkInfo.isConnected) {
                        NetworkType.NotConnected
                    } else {
                        val connectionType = activeNetworkInfo.type
                        when (connectionType) {
                            ConnectivityManager.TYPE_MOBILE -> networkInfoHelper.mobileNetworkType()
                            ConnectivityManager.TYPE_WIFI -> NetworkType.WifiType(networkInfoHelper.wifiBssid())
                            else -> NetworkType.Unknown
                        }
                    }
                } else {
                    NetworkType.Unknown
                }
            }
        } catch (e: Exception) {
            ErrorLogger.info("Utils", "Failed to get network type in NetworkInfoHelper", e)
            NetworkType.Unknown
        }

        // connectionType is always present. Mobile networks add carrier and cell fields and mark
        // dataAvailability true, and wifi adds the router BSSID. Every other type leaves only
        // connectionType.
        return mutableMapOf<String, Any?>("connectionType" to networkType.name).also { map ->
            when (networkType) {
                is NetworkType.MobileType -> {
                    map["networkType"] = networkType.dataNetwork
                    map["dataAvailability"] = true
                    map["networkGeneration"] = networkType.generation
                    map["mnc"] = networkType.mnc
                    map["mcc"] = networkType.mcc
                    map["gsmCid"] = networkType.gsmCid
                    map["gsmLac"] = networkType.gsmLac
                }

                is NetworkType.WifiType -> {
                    map["wifiRouterBSSId"] = networkType.bssid
                }

                else -> {}
            }
        }
    }
}
