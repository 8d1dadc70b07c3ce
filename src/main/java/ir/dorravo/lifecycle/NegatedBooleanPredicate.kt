/*
 * Passes false values and drops true ones; the companion holds one shared instance.
 */
package ir.dorravo.lifecycle

import io.reactivex.rxjava3.functions.Predicate

class NegatedBooleanPredicate : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean = !t

    companion object {
        val instance = NegatedBooleanPredicate()
    }
}
