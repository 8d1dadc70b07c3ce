/*
 * Keeps the last session end time in the preference store and builds the list of stamps attached
 * to outgoing parcels.
 */
package ir.dorravo.lifecycle

import io.reactivex.rxjava3.core.Single
import ir.dorravo.messaging.stamp.ParcelStamp
import ir.dorravo.sending.stamps.AcquisitionInfoStamp
import ir.dorravo.sending.stamps.AppInfoStamp
import ir.dorravo.sending.stamps.ConfigStamp
import ir.dorravo.sending.stamps.ConnectionInfoStamp
import ir.dorravo.sending.stamps.DeviceInfoStamp
import ir.dorravo.sending.stamps.ReferrerInfoStamp
import ir.dorravo.sending.stamps.SystemAttributesStamp
import ir.dorravo.sending.stamps.UserAttributesStamp
import ir.dorravo.storage.PreferenceStore
import ir.dorravo.storage.Time
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class LastSessionHolder @Inject constructor(metrixStorage: PreferenceStore) {
    /**
     * Reads and writes go through the store delegate, and until something is written the value is
     * Time(0, MILLISECONDS).
     */
    internal var lastSessionEndTime: Time by metrixStorage.objectPreference(
        "last_session_end_time", Time(0, TimeUnit.MILLISECONDS), Time::class.java
    )

    /** The stamps every parcel carries in its metaData. */
    fun createStamps(): Single<List<ParcelStamp>> = Single.fromCallable {
        // Because it is built inside fromCallable, nothing runs until subscription, and the list
        // is created again for each subscriber.
        listOf(
            AppInfoStamp, DeviceInfoStamp, ConnectionInfoStamp, AcquisitionInfoStamp, ConfigStamp,
            ReferrerInfoStamp, UserAttributesStamp, SystemAttributesStamp
        )
    }
}
