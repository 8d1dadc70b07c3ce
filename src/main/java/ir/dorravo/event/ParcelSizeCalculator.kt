/*
 * Gives an event's size as the character length of its JSON from the owner's event adapter.
 */
package ir.dorravo.event

internal class ParcelSizeCalculator(private val owner: EventSender) : (Event) -> Int {

    override fun invoke(event: Event): Int {
        return owner.eventAdapter.value.toJson(event).length
    }
}
