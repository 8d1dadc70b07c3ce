package ir.dorravo.remote

import ir.dorravo.config.SchedulerProvider
import okhttp3.Interceptor
import okhttp3.Response

internal object UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any existing User-Agent instead of adding a second one.
        val builder = chain.request().newBuilder()
            .header("User-Agent", getUserAgentString())
        return chain.proceed(builder.build())
    }

    // Falls back to a fixed agent when the system one is missing or empty
    private fun getUserAgentString(): String {
        // Null when the http.agent property is unset.
        val userAgent = System.getProperty("http.agent")?.let { SchedulerProvider.sanitize(it) }
        return if (userAgent.isNullOrEmpty()) "Android-Agent"
        else userAgent
    }
}
