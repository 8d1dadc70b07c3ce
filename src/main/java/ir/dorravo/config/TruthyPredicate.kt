/*
 * Same behavior as TrueValuePredicate: keeps true values, drops false ones.
 */
package ir.dorravo.config

import io.reactivex.rxjava3.functions.Predicate

internal object TruthyPredicate : Predicate<Boolean> {
    override fun test(t: Boolean) = t
}
