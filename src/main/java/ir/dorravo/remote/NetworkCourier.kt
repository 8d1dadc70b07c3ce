/*
 * Builds the shared ApiService lazily and sends crash reports through it. Building the service
 * also fills RetrofitHolder's builder and retrofit fields, so those are set only after apiService
 * is first read.
 */
package ir.dorravo.remote

import io.reactivex.rxjava3.core.Completable
import ir.dorravo.SignatureVerifier
import ir.dorravo.UserIdManager
import ir.dorravo.config.AppInfo
import ir.dorravo.config.SchedulerHolder
import ir.dorravo.sentry.model.SentryCrashModel
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import javax.inject.Inject

internal class NetworkCourier
@Inject
constructor(
    internal val userInfoHolder: UserIdManager,
    internal val authentication: SignatureVerifier
) {


    // The first read needs AppInfo.metrixComponent to be set, or the !! throws. The call adapter
    // runs calls on SchedulerHolder.ioScheduler, and UserAgentInterceptor is added to the shared
    // client builder before the client is built.
    internal val apiService: ApiService by lazy {
        RetrofitHolder.builder =
            Retrofit.Builder().baseUrl("https://analytics.sdk-service.example/")
                .addConverterFactory(MoshiConverterFactory.create(AppInfo.metrixComponent!!.provideMoshiHolder().moshi))
                .addCallAdapterFactory(
                    RxJava3CallAdapterFactory.createWithScheduler(SchedulerHolder.ioScheduler)
                )

        RetrofitHolder.clientBuilder.addInterceptor(UserAgentInterceptor)
        RetrofitHolder.builder.client(RetrofitHolder.clientBuilder.build())
        RetrofitHolder.retrofit = RetrofitHolder.builder.build()
        RetrofitHolder.retrofit.create(ApiService::class.java)
    }

    // The sentryDSN argument becomes the sentry_key value inside the X-Sentry-Auth header.
    fun reportCrash(sentryDSN: String, crash: SentryCrashModel): Completable =
        apiService.sendSentryCrash(
            mapOf(
                "X-Sentry-Auth" to "Sentry sentry_version=6,sentry_client=sentry-java/1.7.5,sentry_key=$sentryDSN",
                "Content-Type" to "application/json"
            ), crash
        )
}
