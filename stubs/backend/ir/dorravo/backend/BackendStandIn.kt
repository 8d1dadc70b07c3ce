// Stand-in for the SDK's backend, used by the tests and the example: a small working fake of the
// config, engagement-event, attribution, tracker and crash endpoints, served by a MockWebServer.
package ir.dorravo.backend

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okhttp3.Interceptor
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.security.SecureRandom
import java.util.Collections
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** One request the stand-in received. Header lookup ignores case; [body] is empty when there was none. */
class ReceivedRequest(
    val method: String,
    val host: String,
    val path: String,
    val headers: Map<String, String>,
    val body: Map<String, Any?>,
    val status: Int,
)

class BackendStandIn {
    private val server = MockWebServer()
    private val mapAdapter = Moshi.Builder().build()
        .adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
        .serializeNulls()

    /** The user id the engagement-event endpoint hands out: 16 random hex chars, fixed per instance. */
    val userId: String = ByteArray(8).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /** The config served under "config"; tests may change it (synchronize on it when iterating). */
    val config: MutableMap<String, Any?> = Collections.synchronizedMap(
        linkedMapOf<String, Any?>(
            "enabled" to true,
            "sessionEndThreshold" to 30000L,
            "configUpdateInterval" to 1800000L,
            "maxAttributesCount" to 50,
            "maxAttributeLength" to 512,
            "sentryToken" to "stand-in-sentry-token",
            "maxEventsPerParcel" to 100,
            "maxParcelSize" to 500000,
        )
    )

    @Volatile var failConfig = false
    @Volatile var failAttribution = false
    private val failPosts = AtomicInteger(0)

    /** While > 0, each engagement-event POST answers HTTP 500, is not recorded in [parcels], and decrements it. */
    var failNextPosts: Int
        get() = failPosts.get()
        set(value) = failPosts.set(value)

    private val attributions = ConcurrentHashMap<String, Map<String, Any?>>()
    private val trackers = ConcurrentHashMap<String, String>()
    private val configCount = AtomicInteger(0)

    /** Every request received, in order, whatever its answer. */
    val requests: List<ReceivedRequest> = CopyOnWriteArrayList()
    /** Engagement-event parcels answered with 200. */
    val parcels: List<ReceivedRequest> = CopyOnWriteArrayList()
    /** Paths of attribution-info requests. */
    val attributionRequests: List<String> = CopyOnWriteArrayList()
    /** Tokens of tracker requests. */
    val trackerRequests: List<String> = CopyOnWriteArrayList()
    /** Crash reports received. */
    val crashes: List<ReceivedRequest> = CopyOnWriteArrayList()
    /** Number of config requests received (failed ones included). */
    val configRequests: Int get() = configCount.get()

    /** Sends every request to this stand-in: scheme/host/port rewritten, path and query kept, X-Original-Host added. */
    val interceptor: Interceptor = Interceptor { chain ->
        val original = chain.request()
        val url = original.url.newBuilder().scheme("http").host(LOOPBACK).port(server.port).build()
        chain.proceed(original.newBuilder().url(url).header(ORIGINAL_HOST, original.url.host).build())
    }

    fun registerAttribution(userId: String, data: Map<String, Any?>) { attributions[userId] = data }

    fun registerTracker(token: String, location: String) { trackers[token] = location }

    /** All events of the accepted parcels, in the order received. */
    @Suppress("UNCHECKED_CAST")
    fun events(): List<Map<String, Any?>> =
        parcels.flatMap { (it.body["events"] as? List<Map<String, Any?>>).orEmpty() }

    /** One line per received request: status, method, original host + path, short body summary. */
    fun describe(): String = requests.joinToString("\n") { r ->
        "${r.status} ${r.method} ${r.host}${r.path}" + summary(r).let { if (it.isEmpty()) "" else "  $it" }
    }

    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName(LOOPBACK), 0)
    }

    fun shutdown() = server.shutdown()

    private fun handle(request: RecordedRequest): MockResponse {
        val host = request.getHeader(ORIGINAL_HOST) ?: LOOPBACK
        val path = request.path ?: "/"
        val pathOnly = path.substringBefore('?')
        val headers = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
        request.headers.forEach { (name, value) -> if (!name.equals(ORIGINAL_HOST, true)) headers[name] = value }
        val text = request.body.readUtf8()
        val body = if (text.isBlank()) emptyMap() else runCatching { mapAdapter.fromJson(text) }.getOrNull().orEmpty()

        var accepted: MutableList<ReceivedRequest>? = null
        val response: MockResponse = when {
            host.startsWith("cdn.") && pathOnly == "/config/sdk-config" && request.method == "GET" -> {
                configCount.incrementAndGet()
                if (failConfig) error500() else json(mapOf("config" to synchronized(config) { LinkedHashMap(config) }))
            }
            host.startsWith("tracker.") && request.method == "GET" -> {
                val token = pathOnly.removePrefix("/")
                (trackerRequests as MutableList).add(token)
                trackers[token]?.let { MockResponse().setResponseCode(302).addHeader("location", it) }
                    ?: MockResponse().setResponseCode(404)
            }
            host.startsWith("sdk-sentry.") && pathOnly == "/api/6/store/" && request.method == "POST" -> {
                accepted = crashes as MutableList
                json(emptyMap())
            }
            pathOnly == "/v3/engagement_event" && request.method == "POST" -> {
                if (failPosts.getAndUpdate { if (it > 0) it - 1 else 0 } > 0) error500()
                else { accepted = parcels as MutableList; json(mapOf("userId" to userId)) }
            }
            ATTRIBUTION.matches(pathOnly) && request.method == "GET" -> {
                (attributionRequests as MutableList).add(pathOnly)
                val user = ATTRIBUTION.matchEntire(pathOnly)!!.groupValues[1]
                if (failAttribution) error500()
                else json(attributions[user] ?: mapOf("attributionStatus" to "NOT_ATTRIBUTED_YET"))
            }
            else -> MockResponse().setResponseCode(404)
        }
        val received = ReceivedRequest(request.method ?: "?", host, path, headers, body, response.status.split(" ")[1].toInt())
        accepted?.add(received)
        (requests as MutableList).add(received)
        return response
    }

    private fun json(value: Map<String, Any?>) = MockResponse().setResponseCode(200)
        .setHeader("Content-Type", "application/json").setBody(mapAdapter.toJson(value))

    private fun error500() = MockResponse().setResponseCode(500)
        .setHeader("Content-Type", "application/json").setBody("""{"error":"stand-in failure"}""")

    private fun summary(r: ReceivedRequest): String {
        val events = r.body["events"] as? List<*>
        return when {
            events != null -> "parcel ${r.body["id"]}: ${events.size} event(s) " +
                events.map { (it as? Map<*, *>)?.get("type") }.toString()
            r.body.isNotEmpty() -> "body keys ${r.body.keys}"
            else -> ""
        }
    }

    private companion object {
        const val ORIGINAL_HOST = "X-Original-Host"
        const val LOOPBACK = "127.0.0.1"
        val ATTRIBUTION = Regex("^/apps/[^/]+/users/([^/]+)/attribution-info$")
    }
}
