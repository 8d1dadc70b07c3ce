package ir.dorravo.lifecycle

internal object SessionFlags {
    /**
     * In memory only and not persisted. It goes back to false on every process start.
     */
    internal var firstSession = false
}
