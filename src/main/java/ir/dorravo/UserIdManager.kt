package ir.dorravo

import ir.dorravo.config.LegacyDataHolder
import ir.dorravo.config.MetrixLifecycle
import ir.dorravo.config.uiThread
import ir.dorravo.lifecycle.SessionFlags
import ir.dorravo.storage.PreferenceStore
import ir.dorravo.storage.log.logger
import javax.inject.Inject

/**
 * [UserIdManager] stores the custom user id given in [setUserId].
 */
internal class UserIdManager @Inject constructor(
    private val metrixLifecycle: MetrixLifecycle,
    private val legacySupport: LegacyDataHolder,
    metrixStorage: PreferenceStore,
) {

    private var storedUserId by metrixStorage.stringPreference("metrix_user_id", "")

    /**
     * Gives the current custom user id which is either the saved one from the
     * last [setUserId] or and empty string if [setUserId] was never called.
     * @return [String]
     */
    fun getUserId(): String = storedUserId

    /**
     * Stores a custom user id string in Metrix storage.
     */
    fun setUserId(newUserId: String?) {
        // A null id is ignored and the stored one is kept. An empty string is stored as given.
        newUserId?.let {
            logger.debug("Event", "Updating userId", "New id" to newUserId)
            storedUserId = newUserId
            // idleRelay is signalled on every non-null update, even when the id is unchanged.
            metrixLifecycle.idleRelay.accept(true)
            userIdListener?.let { listener ->
                if (SessionFlags.appInForeground)
                    uiThread {
                        listener.onUserIdReceived(getUserId())
                    }
            }
        }
    }

    /**
     * A [UserIdListener] to be set by user that will be triggered with userId once it's received.
     */
    var userIdListener: UserIdListener? = null
}
