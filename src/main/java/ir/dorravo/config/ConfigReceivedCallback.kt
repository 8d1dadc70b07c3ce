/*
 * Success handler for the config request, the counterpart of ConfigErrorCallback.
 */
package ir.dorravo.config

import ir.dorravo.internal.SDKConfig
import ir.dorravo.storage.log.ErrorLogger

internal class ConfigReceivedCallback(private val configManager:ConfigManager):(SDKConfig) -> Unit{
    override fun invoke(config: SDKConfig) {
        // New config
        ErrorLogger.log("Config", "New SDK config retrieved", "Config" to config)
        configManager.config = config

        // Set update time
        configManager.configLastUpdateTime = now()
        // Cleared only after the config and time are stored, so the next refreshConfig sees the
        // new timestamp.
        configManager.configRequestInProgress = false
        // Signal config update
        configManager.metrixLifecycle.markConfigUpdated()
    }
}
