package ir.dorravo.lifecycle

import ir.dorravo.storage.PreferenceStore
import ir.dorravo.storage.Time
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class LastSessionHolder @Inject constructor(metrixStorage: PreferenceStore) {
    /**
     * Persisted, and zero milliseconds until a session end is stored.
     */
    internal var lastSessionEndTime: Time by metrixStorage.objectPreference(
        "last_session_end_time", Time(0, TimeUnit.MILLISECONDS), Time::class.java
    )
}
