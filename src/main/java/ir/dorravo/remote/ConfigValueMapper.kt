package ir.dorravo.remote

import io.reactivex.rxjava3.functions.Function
import ir.dorravo.network.SDKConfigResponseModel

internal object ConfigValueMapper : Function<Any, Any> {
    /**
     * Throws ClassCastException for anything other than SDKConfigResponseModel.
     */
    override fun apply(configResponse: Any): Any = (configResponse as SDKConfigResponseModel).config
}
