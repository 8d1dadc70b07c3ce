package ir.dorravo

import javax.inject.Inject

/**
 * SDK config model
 */
internal class SdkConfig @Inject constructor() {
    var enabled = true
    var storeName: String = ""
    var defaultTracker: String = ""
    var extraInfo: MutableMap<String, String> = mutableMapOf()

    /**
     * Runs the passed [f] function if SDK is enabled.
     * Returns optional result.
     */
    fun <T> runIfEnabled(f: () -> T): T? {
        // When disabled, f is never invoked and callers get null.
        return if (enabled) f() else null
    }
}
