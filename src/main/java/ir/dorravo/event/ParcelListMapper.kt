/*
 * Adapts EventSender.createParcels to an RxJava Function, returning whatever it produces as Any.
 */
package ir.dorravo.event

import io.reactivex.rxjava3.functions.Function

internal class ParcelListMapper(private val owner: EventSender) : Function<List<Event>, Any> {

    override fun apply(events: List<Event>): Any {
        return owner.createParcels(events)
    }
}
