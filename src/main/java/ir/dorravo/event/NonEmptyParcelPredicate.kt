/*
 * Filters stamped parcels, passing only those that hold at least one event.
 */
package ir.dorravo.event

import io.reactivex.rxjava3.functions.Predicate

internal object NonEmptyParcelPredicate : Predicate<StampedParcel> {

    override fun test(t: StampedParcel): Boolean {
        return t.events.isNotEmpty()
    }
}
