/*
 * Handles a failed config request: logs it, clears the in-progress flag so later refreshes can
 * retry, and still signals config updated.
 */
package ir.dorravo.config

import ir.dorravo.storage.log.ErrorLogger

internal class ConfigErrorCallback(private val configManager:ConfigManager):(Throwable) -> Unit{
    override fun invoke(e: Throwable) {
        ErrorLogger.log("Config", "Failed to retrieve SDK config", e)

        configManager.configRequestInProgress = false
        // Signal config update even on failure
        configManager.metrixLifecycle.markConfigUpdated()
    }
}
