/*
 * Wraps a list of events in a new Parcel with an id from IdGenerator.generateId. An empty list
 * still produces a parcel.
 */
package ir.dorravo.event

import io.reactivex.rxjava3.functions.Function
import ir.dorravo.storage.IdGenerator
import ir.dorravo.messaging.Parcel

internal object ParcelFactory : Function<List<Event>, Parcel> {

    override fun apply(events: List<Event>): Parcel =
        Parcel(IdGenerator.generateId(16), events)
}
