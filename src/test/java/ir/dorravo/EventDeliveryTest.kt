/*
 * Checks how the SDK builds, stamps, limits, stores and posts events: custom and revenue events,
 * the push-token message, and events left in storage by an earlier run. Most tests start through
 * started(), which seeds the backend config and waits until the SDK marks that config in force.
 * They then call the public Metrix API and poll the backend's received events by type. The retry
 * test puts WorkManager's clock on a TestScheduler to move time by hand. Two tests read the SDK's
 * event store, a SharedPreferences file, to see what is kept between posts.
 */
package ir.dorravo

import android.content.Context
import androidx.work.WorkManager
import io.reactivex.rxjava3.schedulers.TestScheduler
import ir.dorravo.config.AppInfo
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.messaging.stamp.ParcelStampType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EventDeliveryTest {
    private lateinit var host: TestHost

    @After
    fun tearDown() = host.shutdown()

    /**
     * The entries are merged into the backend's config before start, so the first fetch already
     * carries them.
     */
    private fun started(config: Map<String, Any?> = emptyMap()) = TestHost().apply {
        backend.config.putAll(config)
        start()
        // The backend's config is stored and in force.
        await { AppInfo.metrixComponent!!.lifecycleProvider.get().configUpdateRelay.value == true }
    }.also { host = it }

    /**
     * The file the SDK keeps pending events in, one entry per event id, as the restore test writes
     * them.
     */
    private fun store() = host.app.getSharedPreferences("metrix_event_store", Context.MODE_PRIVATE)

    private fun custom(name: String) = host.events("CUSTOM").filter { it["name"] == name }

    @Test
    fun customEventArrivesInAStampedParcelWithItsSession() {
        started()
        host.resume(FirstActivity::class.java)
        // Waiting for session 0 ensures the event gets a session id and number.
        host.await { Metrix.getSessionNum() == 0 }
        Metrix.newEvent("purchase", mapOf("item" to "book"))
        host.await { custom("purchase").isNotEmpty() }
        val event = custom("purchase").single()
        assertEquals(mapOf("item" to "book"), event["attributes"])
        assertEquals(Metrix.getSessionId(), event["sessionId"])
        assertEquals(0.0, event["sessionNum"])
        // Finds the parcel whose events list holds a map equal to the received event.
        val parcel = host.backend.parcels.first { p -> (p.body["events"] as List<*>).contains(event) }
        val metaData = parcel.body["metaData"] as Map<*, *>
        // Each metaData key must be a known stamp name, and the five listed must all be present.
        assertTrue(ParcelStampType.values().map { it.stampName }.containsAll(metaData.keys))
        assertTrue(metaData.keys.containsAll(listOf("app", "device", "connection", "config", "acquisition")))
        assertTrue((metaData["device"] as Map<*, *>).isNotEmpty())
    }

    @Test
    fun eventsWithAttributesPastTheLimitsAreDroppedWithAWarning() {
        // The limits are 2 attributes and 4 per value. tooMany has 3 attributes, and tooLong's
        // value is 6 bytes in UTF-8. fits has 2 attributes whose longest value, "éé", is 4 bytes,
        // so length is counted in encoded bytes, not characters.
        started(mapOf("maxAttributesCount" to 2, "maxAttributeLength" to 4))
        Metrix.newEvent("tooMany", mapOf("a" to "1", "b" to "2", "c" to "3"))
        Metrix.newEvent("tooLong", mapOf("k" to "ééé")) // 3 characters, 6 bytes
        Metrix.newEvent("fits", mapOf("a" to "éé", "b" to "2"))
        host.await { custom("fits").isNotEmpty() }
        // Only fits reaches the backend, and each of the two dropped events logs one warning.
        assertEquals(listOf("fits"), host.events("CUSTOM").map { it["name"] })
        assertEquals(2, ShadowLog.getLogs().count { it.msg.contains("Event attributes exceed the Metrix limits") })
    }

    @Test
    fun revenueInEachFormAndANullAmountThrowsOnTheCaller() {
        started()
        // A null amount throws on the calling thread, before anything is queued.
        assertThrows(NullPointerException::class.java) { Metrix.newRevenue("none", null) }
        Metrix.newRevenue("buy", 12000.0)
        Metrix.newRevenue("buyUsd", 5.0, RevenueCurrency.USD)
        Metrix.newRevenue("buyOrder", 7.0, "order-7")
        Metrix.newRevenue("buyBoth", 9.5, RevenueCurrency.EUR, "order-9")
        // Counting distinct names waits for all four, even if a name arrived more than once.
        host.await { host.events("REVENUE").map { it["name"] }.distinct().size == 4 }
        val sent = host.events("REVENUE").associate { it["name"] to listOf(it["revenue"], it["currency"], it["orderId"]) }
        // Without a currency the revenue goes out as IRR, and orderId is null when none is given.
        assertEquals(
            mapOf(
                "buy" to listOf(12000.0, "IRR", null), "buyUsd" to listOf(5.0, "USD", null),
                "buyOrder" to listOf(7.0, "IRR", "order-7"), "buyBoth" to listOf(9.5, "EUR", "order-9"),
            ), sent
        )
    }

    @Test
    fun pushTokenIsSentAsASystemEventAndEmptyTokensAreNot() {
        started()
        // Null and empty tokens send nothing, so exactly one METRIX_MESSAGE is expected. Waiting
        // also for the later marker event gives any message from these calls time to arrive.
        Metrix.setPushToken(null)
        Metrix.setPushToken("")
        Metrix.setPushToken("tok")
        Metrix.newEvent("marker")
        host.await { custom("marker").isNotEmpty() && host.events("METRIX_MESSAGE").isNotEmpty() }
        val message = host.events("METRIX_MESSAGE").single()
        assertEquals("FCM_TOKEN", message["name"])
        assertEquals(mapOf("token" to "tok"), message["data"])
    }

    @Test
    fun aFailedPostIsRetriedAfterTheBackoffAndTheEventKeptUntilThen() {
        val scheduler = TestScheduler()
        host = TestHost()
        // Scheduled work now runs only when the test moves this clock or triggers due actions.
        WorkManager.reset(scheduler)
        // The first post is answered with 500.
        host.backend.failNextPosts = 1
        host.start()
        Metrix.newEvent("retried")
        // Each poll runs the work due now, which makes the first post.
        host.await { scheduler.triggerActions(); host.backend.requests.any { it.status == 500 } }
        // The failed event is kept in the store.
        host.await { store().all.values.any { it.toString().contains("retried") } }
        var advanced = 0L
        // Moves the clock one second per poll and counts the seconds until the retry arrives; the
        // backoff is expected to take at least 10 s.
        host.await { scheduler.advanceTimeBy(1, TimeUnit.SECONDS); advanced++; custom("retried").isNotEmpty() }
        assertTrue("retried after $advanced s", advanced >= 10)
        // Once sent successfully, the event leaves the store.
        host.await { store().all.isEmpty() }
    }

    @Test
    fun pendingEventsOfAnEarlierProcessAreRestoredAndSent() {
        host = TestHost()
        // An event in the store's JSON form, as an earlier run would leave it; its timestamp comes
        // back from the backend as the Double 1.7E12.
        val persisted = """{"type":"CUSTOM","id":"restored0001","sessionId":"old-session","sessionNum":3,""" +
            """"timestamp":1700000000000,"sendPriority":"WHENEVER","name":"fromLastRun","attributes":{"x":"y"},"metrics":{}}"""
        // commit writes synchronously, so both entries exist before the SDK starts and reads the
        // store.
        store().edit().putString("restored0001", persisted).putString("corrupt0001", "{not json").commit()
        host.start()
        host.await { custom("fromLastRun").isNotEmpty() }
        val event = custom("fromLastRun").single()
        assertEquals(listOf("restored0001", "old-session", 3.0, 1.7E12), listOf(event["id"], event["sessionId"], event["sessionNum"], event["timestamp"]))
        // The unparsable entry logs a warning, and the valid one is still sent.
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("Unable to recover persisted event") })
        // Both the sent and the corrupt entry leave the store.
        host.await { store().all.isEmpty() }
    }

    @Test
    fun aConfigWithSendingDisabledSendsNothing() {
        // With sending disabled, events are still stored but no parcel is expected to be posted.
        started(mapOf("enabled" to false))
        Metrix.newEvent("unsent")
        host.await { store().all.isNotEmpty() }
        // Gives a post time to happen if one were going to.
        Thread.sleep(300)
        assertTrue(host.backend.parcels.isEmpty())
    }
}
