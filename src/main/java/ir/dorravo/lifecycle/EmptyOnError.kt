/*
 * Replaces any error with an empty Boolean stream, so downstream just completes, which fits
 * onErrorResumeNext. The companion holds one reusable instance.
 */
package ir.dorravo.lifecycle

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class EmptyOnError : Function<Throwable, ObservableSource<out Boolean>> {
    override fun apply(t: Throwable): ObservableSource<out Boolean> = Observable.empty()

    companion object {
        val instance = EmptyOnError()
    }
}
