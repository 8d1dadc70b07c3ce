package ir.dorravo.lifecycle

internal object SessionFlags {
    /**
     * Whether an activity is in the foreground: a resume sets it and a pause clears it. In memory
     * only and not persisted. It goes back to false on every process start.
     */
    internal var appInForeground = false
}
