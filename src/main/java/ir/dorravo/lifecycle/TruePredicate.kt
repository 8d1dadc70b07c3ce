/*
 * Passes only true values and drops false ones; the companion holds one shared instance.
 */
package ir.dorravo.lifecycle

import io.reactivex.rxjava3.functions.Predicate

class TruePredicate : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean = t

    companion object {
        val instance = TruePredicate()
    }
}
