/*
 * Checks the install-referrer lookup and deferred and direct deeplink handling. playStore
 * registers a package and a binder implementing the referrer service through Robolectric's
 * shadows, so the SDK's bind reaches it. bindings and referrerAsked then count how often the SDK
 * bound and called it. Results are read from the SDK component, from the referrer stamp of the
 * parcel carrying a CUSTOM event, and from the backend's tracker and attribution requests. In the
 * deeplink tests a tracker's location is resolved to a URI and handed to a listener; when the
 * listener answers true, an activity is started.
 */
package ir.dorravo

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Looper
import io.reactivex.rxjava3.core.Maybe
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import ir.dorravo.config.AppInfo
import ir.dorravo.storage.rx.Optional
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class ReferrerDeeplinkTest {
    private lateinit var host: TestHost
    /**
     * Reads the global component at each access, so it follows the start made in each test.
     */
    private val component get() = AppInfo.metrixComponent!!
    /** Every binding the SDK asked for, ended or not. */
    private val bindings get() = shadowOf(host.app).run { boundServiceConnections + unboundServiceConnections }
    /**
     * Counts every call to the binder, failed ones included, and is read from the test thread.
     */
    private val referrerAsked = AtomicInteger()

    @After
    fun tearDown() = host.shutdown()

    /**
     * Stands in for the Play Store's install-referrer service; its first [deadCalls] calls fail as a
     * dead service does.
     */
    private fun playStore(referrer: String, deadCalls: Int = 0) {
        val pm = shadowOf(host.app.packageManager)
        // Names the service the SDK's bind intent is expected to resolve to.
        val service = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        pm.installPackage(PackageInfo().apply { packageName = service.packageName; versionCode = 90_000_000 })
        pm.addOrUpdateService(ServiceInfo().apply { packageName = service.packageName; name = service.className })
        // The filter lets an intent with BIND_ACTION resolve to this service.
        pm.addIntentFilterForService(service, IntentFilter(BIND_ACTION))
        val binder = object : IGetInstallReferrerService.Stub() {
            override fun c(request: Bundle): Bundle {
                // The count rises before the check, so with deadCalls = 1 the first call throws
                // and the second returns the bundle.
                if (referrerAsked.incrementAndGet() <= deadCalls) throw DeadObjectException()
                return Bundle().apply {
                    putString("install_referrer", referrer)
                    // These values are seconds; the stamp reports milliseconds, so 100 becomes
                    // 100_000 and 200 becomes 200_000.
                    putLong("referrer_click_timestamp_seconds", 100)
                    putLong("install_begin_timestamp_seconds", 200)
                }
            }
        }
        // As on a device, ending a connection does not call onServiceDisconnected.
        shadowOf(host.app).setUnbindServiceCallsOnServiceDisconnected(false)
        // A bind with this action and component connects to the binder above.
        shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(BIND_ACTION).setComponent(service), service, binder
        )
    }

    /** The referrer stamp of the parcel that carried the CUSTOM event. */
    private fun referrerStamp() = host.backend.parcels.single { p -> (p.body["events"] as List<*>).any { (it as Map<*, *>)["type"] == "CUSTOM" } }
        .let { (it.body["metaData"] as Map<*, *>)["referrer"] as Map<*, *> }

    private fun deeplinkReferrer() {
        playStore("metrix_token=T&is_deeplink=true")
        host.backend.registerTracker("T", "intent://product/7#Intent;scheme=shop;end")
    }

    private fun deeplinkListener(answer: Boolean, heard: MutableList<Uri>) = object : OnDeeplinkResponseListener {
        // Records each URI it hears; the returned answer decides whether the SDK opens it.
        override fun launchReceivedDeeplink(deeplink: Uri): Boolean { heard.add(deeplink); return answer }
    }

    @Test
    fun theInstallReferrerIsAskedOnceStoredAndSent() {
        host = TestHost()
        playStore("utm_source=x")
        host.start()
        host.resume(FirstActivity::class.java)
        // Polled until the retriever reports the referrer as retrieved.
        host.await { component.createReferrerRetriever().referrerRetrieved }
        Metrix.newEvent("later")
        host.await { host.events("CUSTOM").isNotEmpty() }
        val stamp = referrerStamp()
        assertEquals(true, stamp["availability"])
        assertEquals("utm_source=x", stamp["referrer"])
        // 100 seconds times 1000.
        assertEquals(100_000.0, stamp["referralTime"])
        assertEquals(200_000.0, stamp["installBeginTime"])
        // One call and one bind show the referrer is asked once and not again after it is stored.
        assertEquals(1, referrerAsked.get())
        assertEquals(1, bindings.size)
    }

    @Test
    fun withoutPlayStoreTheReferrerIsMarkedCapturedAndNotRetried() {
        // No referrer service is registered, so the SDK finds nothing to bind.
        host = TestHost().start()
        host.resume(FirstActivity::class.java)
        host.await { component.createReferrerRetriever().referrerRetrieved }
        Metrix.newEvent("later")
        host.await { host.events("CUSTOM").isNotEmpty() }
        // Marked unavailable after no bind at all, and retrieval still counts as done.
        assertEquals(false, referrerStamp()["availability"])
        assertTrue(bindings.isEmpty())
    }

    @Test
    fun aDeadServiceIsRetried() {
        host = TestHost()
        // The first call fails as a dead service and the retry succeeds, so two calls are
        // expected.
        playStore("utm_source=y", deadCalls = 1)
        host.start()
        host.await { component.createReferrerRetriever().referrerRetrieved }
        assertEquals(2, referrerAsked.get())
        // The delegate reads the stored ReferrerData.
        val stored: ReferrerData by component.createReferrerRetriever().referrerDataStorage
        assertEquals("utm_source=y", stored.referrer)
    }

    @Test
    fun anUnavailableServiceIsTriedThreeTimesThenTakenAsCaptured() {
        host = TestHost()
        playStore("utm_source=z")
        // Each bind with this action now fails.
        shadowOf(host.app).declareActionUnbindable(BIND_ACTION)
        host.start()
        // Allows 15 s, more than the default 10 s, for the three attempts.
        host.await(15_000) { component.createReferrerRetriever().referrerRetrieved }
        // Three binds and no call reached the service, yet retrieval is taken as done.
        assertEquals(3, bindings.size)
        assertEquals(0, referrerAsked.get())
    }

    @Test
    fun aDeferredDeeplinkReachesTheListenerAndOpensTheAppsActivity() {
        host = TestHost()
        deeplinkReferrer()
        val shadowPm = shadowOf(host.app.packageManager)
        val target = ComponentName(host.app.packageName, SecondActivity::class.java.name)
        // Registers SecondActivity as the app's VIEW handler for scheme shop, so the resolved URI
        // has an activity to open.
        shadowPm.addActivityIfNotPresent(target)
        shadowPm.addIntentFilterForActivity(target, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("shop") })
        host.start()
        val heard = CopyOnWriteArrayList<Uri>()
        Metrix.setOnDeeplinkResponseListener(deeplinkListener(true, heard))
        host.resume(FirstActivity::class.java)
        // An activity start shows the whole chain ran: referrer, tracker, listener and launch.
        host.await { shadowOf(host.app).peekNextStartedActivity() != null }
        assertEquals(listOf("T"), host.backend.trackerRequests)
        assertEquals(listOf(Uri.parse("shop://product/7")), heard)
        val opened = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("shop://product/7"), opened.data)
        // The opened intent is limited to the app's own package.
        assertEquals(host.app.packageName, opened.`package`)
    }

    @Test
    fun aListenerSetLaterGetsTheDeeplinkOnceAndFalseOpensNothing() {
        host = TestHost()
        deeplinkReferrer()
        host.start()
        host.resume(FirstActivity::class.java)
        // Waits until the deeplink is resolved and held, before any listener exists.
        host.await { component.deeplinkManagerProvider.get().deeplinkUri != null }
        val heard = CopyOnWriteArrayList<Uri>()
        // A listener set after resolution still gets the held deeplink, and its false answer opens
        // nothing.
        Metrix.setOnDeeplinkResponseListener(deeplinkListener(false, heard))
        host.await { heard.isNotEmpty() }
        val again = CopyOnWriteArrayList<Uri>()
        // The second listener is expected to hear nothing, since the deeplink is delivered once.
        Metrix.setOnDeeplinkResponseListener(deeplinkListener(true, again))
        Thread.sleep(300)
        // Runs any main-looper tasks posted meanwhile before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Uri.parse("shop://product/7")), heard)
        assertTrue(again.isEmpty())
        assertNull(shadowOf(host.app).nextStartedActivity)
    }

    @Test
    fun aDeeplinkActivityWithAMetrixTokenAsksForReattribution() {
        host = TestHost()
        // The session ends 300 ms after the pause.
        host.backend.config["sessionEndThreshold"] = 300L
        host.backend.registerAttribution(host.backend.userId, mapOf("attributionStatus" to "ATTRIBUTED"))
        host.start()
        val first = host.resume(FirstActivity::class.java)
        host.await { component.attributionManager.attributionRetrieved }
        // The session ends, but its SESSION_STOP post fails: no post is answered before the deeplink.
        host.backend.failNextPosts = 1
        first.pause()
        // Waits until the session's end time is stored and the failing post has been answered with
        // 500.
        host.await { component.lastSessionProvider.get().lastSessionEndTime.toMillis() > 0 && host.backend.requests.any { it.status == 500 } }
        // A VIEW URI without metrix_token should not ask for reattribution.
        Robolectric.buildActivity(SecondActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("mailto:a@b.c"))).setup()
        // metrix_token=T2 in the query triggers the reattribution.
        Robolectric.buildActivity(SecondActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("shop://x?metrix_token=T2"))).setup()
        // Two requests are expected: one from the start and one from the second deeplink.
        host.await { host.backend.attributionRequests.size == 2 }
        val reattributions = host.events("METRIX_MESSAGE").filter { it["name"] == "DEEPLINK_RE_ATTRIBUTION" }
        val lastSessionEnd = component.lastSessionProvider.get().lastSessionEndTime.toMillis()
        // The message carries the token and the last session's end time, in milliseconds, as a
        // string.
        assertEquals(listOf(mapOf("metrix_token" to "T2", "last_session" to lastSessionEnd.toString())), reattributions.map { it["data"] })
    }

    @Test
    fun deeplinkParsing() {
        host = TestHost().start()
        val manager = component.deeplinkManagerProvider.get()
        // Only a referrer holding both metrix_token and is_deeplink=true counts; each of the next
        // three lacks one of them.
        assertTrue(manager.isMetrixDeeplink("metrix_token=abc&is_deeplink=true"))
        assertFalse(manager.isMetrixDeeplink("metrix_token=abc"))
        assertFalse(manager.isMetrixDeeplink("utm_source=x&is_deeplink=true"))
        assertFalse(manager.isMetrixDeeplink("metrix_token=abc&is_deeplink=false"))
        // Runs the parser on the location and blocks on the Maybe; an empty Maybe gives null.
        val parse = { location: String? -> (LocationParser("", manager).apply(Optional(location)) as Maybe<Uri>).blockingGet() }
        assertEquals(Uri.parse("shop://a/b?c=1"), parse("intent://a/b?c=1#Intent;scheme=shop;package=p;end"))
        assertNull(parse("https://example.com/x"))
        assertNull(parse(null))
    }

    private companion object {
        /**
         * The action of the install-referrer bind, used both to register the service and to make
         * it unbindable.
         */
        const val BIND_ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"
    }
}
