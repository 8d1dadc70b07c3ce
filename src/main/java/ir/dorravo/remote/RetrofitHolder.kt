package ir.dorravo.remote

import okhttp3.OkHttpClient
import retrofit2.Retrofit

internal object RetrofitHolder {
    internal val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()

    /**
     * Reading this before NetworkCourier builds its apiService throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var retrofit: Retrofit

    internal lateinit var builder: Retrofit.Builder
}
