package ir.dorravo

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AttributesTest {
    private lateinit var host: TestHost

    @After
    fun tearDown() = host.shutdown()

    /** Sends a marker event and gives the metaData entry [stamp] of the parcel that carried it. */
    private fun stampWith(marker: String, stamp: String): Any? {
        Metrix.newEvent(marker)
        host.await { host.events("CUSTOM").any { it["name"] == marker } }
        // The parcel is picked by the marker it carries, so the stamp read is the one sent with
        // that event and not with a later one.
        val parcel = host.backend.parcels.first { p -> (p.body["events"] as List<*>).any { (it as Map<*, *>)["name"] == marker } }
        return (parcel.body["metaData"] as Map<*, *>)[stamp]
    }

    @Test
    fun userAttributesRideInLaterParcelsAndThoseOverTheLimitsAreIgnored() {
        host = TestHost().apply { backend.config["maxAttributesCount"] = 2; start() }
        Metrix.addUserAttributes(mapOf("level" to "5"))
        assertEquals(mapOf("level" to "5"), stampWith("first", "userAttr"))
        Metrix.addUserAttributes(mapOf("a" to "1", "b" to "2", "c" to "3"))
        // The test expects this 513-character value to be rejected with the same warning, which
        // makes two warnings in all.
        Metrix.addUserAttributes(mapOf("name" to "x".repeat(513)))
        Metrix.addUserAttributes(mapOf("coins" to "9"))
        assertEquals(mapOf("level" to "5", "coins" to "9"), stampWith("second", "userAttr"))
        assertEquals(2, ShadowLog.getLogs().count { it.msg.contains("User attributes exceed the Metrix limits") })
    }

    @Test
    fun storeAndDefaultTrackerFromTheManifestAreOverriddenByTheSetters() {
        host = TestHost(meta = mapOf("metrix_storeName" to "myket", "metrix_trackerToken" to "tok0")).start()
        assertEquals(mapOf("store" to "myket", "defaultTracker" to "tok0"), stampWith("first", "systemAttr"))
        Metrix.setStore("bazaar")
        Metrix.setDefaultTracker("abc123")
        assertEquals(mapOf("store" to "bazaar", "defaultTracker" to "abc123"), stampWith("second", "systemAttr"))
        // The system stamp is on every parcel, including those sent before the setters ran.
        assertTrue(host.backend.parcels.all { (it.body["metaData"] as Map<*, *>).containsKey("systemAttr") })
    }
}
