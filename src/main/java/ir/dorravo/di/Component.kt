package ir.dorravo.di

import ir.dorravo.AttributionManager
import ir.dorravo.config.MoshiHolder
import ir.dorravo.sentry.CrashReporter
import ir.dorravo.storage.ApplicationInfoHelper
import ir.dorravo.storage.NetworkInfoHelper

/**
 * The SDK component as the Kotlin side reaches it once it is built.
 */
internal interface Component {
    /**
     * Plain accessors, so Kotlin code reaches these objects without touching a provider.
     */
    fun applicationInfoHelper(): ApplicationInfoHelper
    fun networkInfoHelper(): NetworkInfoHelper
    fun attributionManager(): AttributionManager
    fun provideMoshiHolder(): MoshiHolder
    fun crashReporter(): CrashReporter
}
