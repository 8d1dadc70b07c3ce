package ir.dorravo.remote

import io.reactivex.rxjava3.functions.Function
import ir.dorravo.internal.SDKConfig
import ir.dorravo.network.SDKConfigResponseModel

internal object ConfigValueMapper : Function<SDKConfigResponseModel, SDKConfig> {
    /**
     * Takes the config out of the config endpoint's answer.
     */
    override fun apply(configResponse: SDKConfigResponseModel): SDKConfig = configResponse.config
}
