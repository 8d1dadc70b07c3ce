/*
 * Rx filter predicate that passes only emitted true values through.
 */
package ir.dorravo.config

import io.reactivex.rxjava3.functions.Predicate

internal object TrueValuePredicate:Predicate<Boolean>{
    override fun test(t: Boolean): Boolean {
        return t
    }
}
