/*
 * Wraps the manager's requestAttribution call as a no-argument function value.
 */
package ir.dorravo

internal class AttributionRequestAction(private val attributionManager: AttributionManager) : () -> Unit {
    override fun invoke() = attributionManager.requestAttribution()
}
