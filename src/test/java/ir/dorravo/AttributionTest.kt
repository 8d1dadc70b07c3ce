package ir.dorravo

import android.content.Intent
import android.net.Uri
import android.os.Looper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.operators.completable.CompletableTimer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import ir.dorravo.config.AppInfo
import ir.dorravo.config.SchedulerProvider
import ir.dorravo.lifecycle.SessionFlags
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
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AttributionTest {
    private lateinit var host: TestHost
    /**
     * Throws until the host has started the SDK; it is read again on each use.
     */
    private val component get() = AppInfo.metrixComponent!!

    @After
    fun tearDown() {
        // Removes the assembly hook set in the retry test so it cannot reach the timers of a later
        // test.
        RxJavaPlugins.reset()
        host.shutdown()
    }

    /** What a listener received, and whether on the main thread. */
    private class Heard<T> : CopyOnWriteArrayList<Pair<T, Boolean>>() {
        /**
         * Records true when the callback runs on the main looper's thread.
         */
        fun hear(value: T) = add(value to (Looper.myLooper() == Looper.getMainLooper()))
    }

    private fun userIdListener(heard: Heard<String>) = object : UserIdListener {
        override fun onUserIdReceived(userId: String) { heard.hear(userId) }
    }

    private fun attributionListener(heard: Heard<AttributionData>) = object : OnAttributionChangeListener {
        override fun onAttributionChanged(attributionData: AttributionData) { heard.hear(attributionData) }
    }

    @Test
    fun theServersUserIdIsStoredAndHandedToListenersOnTheMainThread() {
        host = TestHost().start()
        val early = Heard<String>()
        Metrix.setUserIdListener(userIdListener(early))
        val activity = host.resume(FirstActivity::class.java)
        host.await { early.isNotEmpty() }
        assertEquals(host.backend.userId, component.userIdManager.getUserId())
        // A listener set before the id arrives still gets it once it does, on the main thread.
        assertEquals(host.backend.userId to true, early.first())

        val late = Heard<String>()
        // A listener set after the id is known is called at once, and exactly one time (single).
        Metrix.setUserIdListener(userIdListener(late))
        host.await { late.isNotEmpty() }
        assertEquals(host.backend.userId to true, late.single())

        // In the background a new listener hears nothing.
        activity.pause()
        host.await { !SessionFlags.appInForeground }
        val background = Heard<String>()
        Metrix.setUserIdListener(userIdListener(background))
        // The sleep gives background work time to post, and idling the main looper then runs
        // anything posted, so an empty list means nothing was delivered.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(background.isEmpty())
    }

    @Test
    fun attributionIsFetchedStoredStampedAndHandedToListeners() {
        host = TestHost().start()
        host.backend.registerAttribution(host.backend.userId, mapOf("attributionStatus" to "ATTRIBUTED", "acquisitionSource" to "src", "acquisitionCampaign" to "camp"))
        val early = Heard<AttributionData>()
        Metrix.setOnAttributionChangedListener(attributionListener(early))
        host.resume(FirstActivity::class.java)
        host.await { early.isNotEmpty() }
        assertEquals("src" to true, early.first().let { it.first.acquisitionSource to it.second })
        assertTrue(component.attributionManager.attributionRetrieved)

        // Once retrieved, later posts do not ask again.
        Metrix.newEvent("after")
        host.await { host.events("CUSTOM").isNotEmpty() }
        // Exactly one attribution request was made, so the later post did not ask again.
        assertEquals(listOf("/apps/test-app/users/${host.backend.userId}/attribution-info"), host.backend.attributionRequests)
        // The last parcel carries the "after" event, and its acquisition stamp holds the fetched
        // source and campaign.
        val acquisition = host.backend.parcels.last().body["metaData"].let { (it as Map<*, *>)["acquisition"] as Map<*, *> }
        assertEquals("src", acquisition["source"])
        assertEquals("camp", acquisition["campaign"])

        val late = Heard<AttributionData>()
        Metrix.setOnAttributionChangedListener(attributionListener(late))
        host.await { late.isNotEmpty() }
        assertEquals("camp" to true, late.single().let { it.first.acquisitionCampaign to it.second })
    }

    @Test
    fun notYetAttributedAndFailuresAreRetriedAfter10Then100Seconds() {
        // The retries wait on SchedulerProvider.cpuThread through Completable.timer: their delays are
        // recorded and moved onto a test clock, then observed back on the cpu thread.
        val clock = TestScheduler()
        val delays = CopyOnWriteArrayList<Long>()
        RxJavaPlugins.setOnCompletableAssembly { c ->
            if (c is CompletableTimer && field(c, "scheduler") === SchedulerProvider.cpuThread) {
                // For example, 10 seconds becomes 10_000.
                val millis = (field(c, "unit") as TimeUnit).toMillis(field(c, "delay") as Long)
                delays.add(millis)
                Completable.timer(millis, TimeUnit.MILLISECONDS, clock).observeOn(SchedulerProvider.cpuThread)
            } else c
        }
        host = TestHost().start()
        host.resume(FirstActivity::class.java)
        val requests = host.backend.attributionRequests
        // No attribution is registered yet, so the first answer is not attributed and a 10 s retry
        // is scheduled.
        host.await { delays.size == 1 }
        assertEquals(listOf(10_000L), delays)
        // A deeplink and the idle signal after its post start no second request meanwhile.
        Robolectric.buildActivity(SecondActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("shop://x?metrix_token=T3"))).setup()
        host.await { host.events("METRIX_MESSAGE").isNotEmpty() }
        // 9_999 ms is one short of the 10 s delay, so the retry must not have fired.
        clock.advanceTimeBy(9_999, TimeUnit.MILLISECONDS)
        Thread.sleep(200)
        assertEquals(1, requests.size)
        assertFalse(component.attributionManager.attributionRetrieved)
        assertNull(component.attributionManager.attributionData.attributionStatus)

        // Second answer fails: the data is still unchanged, the next wait is 100 s.
        host.backend.registerAttribution(host.backend.userId, mapOf("attributionStatus" to "ATTRIBUTED", "acquisitionAd" to "ad"))
        host.backend.failAttribution = true
        // The last millisecond completes the 10 s wait and fires the retry, which the backend
        // fails.
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS)
        host.await { delays.size == 2 }
        assertEquals(2, requests.size)
        assertEquals(100_000L, delays[1])
        assertFalse(component.attributionManager.attributionRetrieved)

        host.backend.failAttribution = false
        // 100 s completes the second wait. The third request succeeds, and no further delay is
        // scheduled, so the delay list stays at 2.
        clock.advanceTimeBy(100, TimeUnit.SECONDS)
        host.await { component.attributionManager.attributionData.acquisitionAd == "ad" }
        assertTrue(component.attributionManager.attributionRetrieved)
        assertEquals(3, requests.size)
        assertEquals(2, delays.size)
    }

    /**
     * Throws NoSuchFieldException if the class declares no field of that name.
     */
    private fun field(target: Any, name: String): Any? =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target)
}
