/*
 * Declares the SDK's HTTP calls for Retrofit, each returning an RxJava type so callers can compose
 * requests into streams. Paths that start with a slash resolve against the base URL that
 * NetworkCourier sets, while full URLs replace it.
 */
package ir.dorravo.remote

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import ir.dorravo.AttributionData
import ir.dorravo.messaging.Parcel
import ir.dorravo.network.ResponseModel
import ir.dorravo.network.SDKConfigResponseModel
import ir.dorravo.sentry.model.SentryCrashModel
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ApiService {

    /**
     * This returns the raw Response rather than a parsed body, so the caller can read headers, as
     * LocationMapper does with the location header.
     */
    @GET("https://tracker.sdk-service.example/{metrixTracker}")
    fun fetchTrackerUrl(@Path("metrixTracker") metrixTracker: String): Single<Response<ResponseBody>>

    @GET("/apps/{appId}/users/{userId}/attribution-info")
    fun getAttributionInfo(
        @Path("appId") appId: String,
        @Path("userId") userId: String
    ): Single<AttributionData>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a missing app id simply drops
     * that parameter from the request.
     */
    @GET("https://cdn.sdk-service.example/config/sdk-config")
    fun getSdkConfig(
        @Query("version") version: String,
        @Query("appId") metrixAppId: String?
    ): Single<SDKConfigResponseModel>

    @Headers(
        "Content-Type: application/json"
    )
    @POST("/v3/engagement_event")
    fun sendEngagementEvent(
        @Header("X-Application-Id") appId: String,
        @Header("Authorization") authorization: String?,
        @Header("MTX-Platform") platform: String,
        @Header("MTX-SDK-Version") version: String,
        @Body parcel: Parcel
    ): Single<ResponseModel>

    @POST("https://sdk-sentry.sdk-service.example/api/6/store/?stacktrace.app.packages=ir.dorravo")
    fun sendSentryCrash(
        @HeaderMap headers: Map<String, String>,
        @Body crash: SentryCrashModel
    ): Completable

}
