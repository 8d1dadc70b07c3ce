package ir.dorravo.config

import ir.dorravo.di.Component

/**
 * Globally accessible app info
 */
object AppInfo {
    /**
     * Must be set before refreshConfig runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appId: String
    var networkCourier: Component? = null
}
