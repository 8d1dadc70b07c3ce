/*
 * Reads the location header from a Retrofit Response and wraps it in Optional, since the header
 * may be absent.
 */
package ir.dorravo.remote

import io.reactivex.rxjava3.functions.Function
import ir.dorravo.storage.rx.Optional
import retrofit2.Response

internal object LocationMapper : Function<Any, Optional<*>> {
    override fun apply(response: Any): Optional<*> = Optional((response as Response<*>).headers()["location"])
}
