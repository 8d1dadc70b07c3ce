package ir.dorravo.storage

import android.content.Context
import android.telephony.TelephonyManager
import javax.inject.Inject

/** Holds what SIM details are read from; the TelephonyManager is null when there is none. */
internal class SimInfoHelper @Inject constructor(
    val context: Context,
    val telephonyManager: TelephonyManager?
)
