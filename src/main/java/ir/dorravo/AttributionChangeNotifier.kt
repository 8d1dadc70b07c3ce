/*
 * Passes the holder's current attribution data to the listener each time this callable is invoked.
 */
package ir.dorravo

internal class AttributionChangeNotifier(
    private val listener: OnAttributionChangeListener,
    private val attributionHolder: AttributionManager
) : () -> Unit {

    override fun invoke() {
        listener.onAttributionChanged(attributionHolder.attributionData)
    }
}
