package ir.dorravo

/**
 * Receives the user id the server assigned to this user.
 */
interface UserIdListener {
    fun onUserIdReceived(userId: String)
}

/**
 * A function object so it can be scheduled; the id is read when it runs.
 */
internal class UserIdNotifier(
    private val listener: UserIdListener,
    private val userIdManager: UserIdManager
) : () -> Unit {
    /**
     * The id is read when the task runs, not when it is scheduled, so it reflects the manager at
     * that moment.
     */
    override fun invoke() = listener.onUserIdReceived(userIdManager.getUserId())
}
