package ir.dorravo.config

import ir.dorravo.di.Component
import ir.dorravo.di.MetrixComponent

/**
 * Globally accessible app info
 */
object AppInfo {
    /**
     * Must be set before refreshConfig runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appId: String
    internal var component: Component? = null

    /** The built component, null until the SDK has started. */
    internal val metrixComponent get() = component as MetrixComponent?
}
