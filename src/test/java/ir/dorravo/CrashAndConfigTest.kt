/*
 * Checks how the SDK reports an exception thrown from its activity callbacks, and how it fetches,
 * refreshes and keeps its remote config. Each test builds a fresh TestHost and seeds the backend's
 * config map before start(). It then drives activities through resume and pause, and polls with
 * await until the SDK's threads have acted; tearDown shuts the host down after each test. The
 * crash test reads the captured crash request's headers and JSON body. The config tests count the
 * backend's config requests and read the token from the config manager.
 */
package ir.dorravo

import android.app.Activity
import android.content.Intent
import ir.dorravo.config.AppInfo
import ir.dorravo.internal.SDKConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Crash reports from the SDK's activity callbacks, and the SDK config's fetch and refresh. */
@RunWith(RobolectricTestRunner::class)
class CrashAndConfigTest {
    /**
     * Every test must assign this before it ends, because tearDown reads it.
     */
    private lateinit var host: TestHost

    @After
    fun tearDown() = host.shutdown()

    /**
     * Reads the global component at each call, so it follows the current start; the !! fails if
     * the SDK did not start.
     */
    private fun configManager() = AppInfo.metrixComponent!!.configManagerProvider.get()

    /**
     * The token marks which fetched config is in force: "first" from the start, "second" after a
     * refresh.
     */
    private fun token() = configManager().config.sentryToken


    /** Starts with a config that expires after [interval] ms and carries the sentry token "first". */
    private fun start(interval: Long) {
        host = TestHost()
        // The interval is in milliseconds. 1_800_000 keeps the config fresh for the whole test,
        // while 300 lets it expire during the tests' 350 ms sleep.
        host.backend.config["configUpdateInterval"] = interval
        host.backend.config["sentryToken"] = "first"
        host.start()
        // Waiting for the token ensures the first fetch is stored before the test goes on.
        host.await { token() == "first" }
    }

    @Test
    fun anExceptionInTheActivityCallbacksIsReportedToTheCrashEndpoint() {
        start(1_800_000)
        host.resume(FirstActivity::class.java)
        // The backend's user id must be in place first, because the crash's user context is
        // expected to carry it.
        host.await { AppInfo.metrixComponent!!.userIdManager.getUserId() == host.backend.userId }
        // The SDK throws while reading this activity's intent; the error is expected to be caught
        // and posted to the crash endpoint rather than fail the test.
        host.resume(BrokenIntentActivity::class.java)
        host.await { host.backend.crashes.isNotEmpty() }

        val crash = host.backend.crashes.single()
        // The auth header carries the token of the config in force, here "first".
        assertTrue(crash.headers["X-Sentry-Auth"]!!.contains("sentry_key=first"))
        val body = crash.body
        assertEquals("Unhandled error occurred in Metrix Main Thread", body["message"])
        @Suppress("UNCHECKED_CAST")
        val chain = body["sentry.interfaces.Exception"] as List<Map<String, Any?>>
        // The chain holds five entries, outermost first, so the innermost cause, "level 5", is not
        // in the report.
        assertEquals(listOf("level 0", "level 1", "level 2", "level 3", "level 4"), chain.map { it["value"] })
        assertEquals(IllegalStateException::class.java.name, chain[0]["type"])
        assertTrue((chain[0]["stacktrace"] as Map<*, *>).isNotEmpty())
        val contexts = body["contexts"] as Map<*, *>
        assertEquals("test-app", (contexts["app"] as Map<*, *>)["appId"])
        assertEquals(host.app.packageName, (contexts["app"] as Map<*, *>)["packageName"])
        assertEquals("Android", (contexts["os"] as Map<*, *>)["name"])
        assertTrue((contexts["device"] as Map<*, *>).containsKey("model"))
        assertEquals(host.backend.userId, (contexts["user"] as Map<*, *>)["id"])
        val tags = body["tags"] as Map<*, *>
        assertEquals(host.app.packageName, tags["app"])
        // The backend's JSON parsing yields numbers as Double, so session number 0 compares as
        // 0.0.
        assertEquals(0.0, tags["sessionNumber"])
        assertEquals("stable", tags["environment"])
        assertEquals(true, tags["attributed"])
        assertTrue((body["extra"] as Map<*, *>).containsKey("events count"))
    }

    @Test
    fun theConfigIsFetchedAtStartAndAgainOnANewActivityOnceItIsOlderThanItsInterval() {
        start(300)
        // So far only the start's fetch has been made.
        assertEquals(1, host.backend.configRequests)
        host.backend.config["sentryToken"] = "second"
        // 350 ms is past the 300 ms interval, so the stored config is stale; the refresh is
        // expected on the next activity.
        Thread.sleep(350)
        host.resume(FirstActivity::class.java)
        host.await { token() == "second" }
        // Exactly two requests: the start's fetch and the refresh on the new activity.
        assertEquals(2, host.backend.configRequests)
    }

    @Test
    fun aConfigYoungerThanItsIntervalIsNotFetchedAgain() {
        start(1_800_000)
        // Two activities come up within the interval, and neither should trigger a fetch.
        host.resume(FirstActivity::class.java).pause()
        host.resume(SecondActivity::class.java)
        // settle drains the cpu thread, and the sleep gives a network fetch time to reach the
        // backend before counting.
        host.settle()
        Thread.sleep(200)
        assertEquals(1, host.backend.configRequests)
    }

    @Test
    fun aFailedFetchKeepsTheStoredConfigAndStillReleasesWhatWaitsOnIt() {
        host = TestHost()
        host.backend.config["configUpdateInterval"] = 300L
        host.backend.config["sentryToken"] = "first"
        // Every config request fails from the start, so nothing is stored.
        host.backend.failConfig = true
        host.start()
        // Nothing stored yet: the events waiting on the config still go out, under the default config.
        host.resume(FirstActivity::class.java).pause()
        host.await { host.events("SESSION_START").isNotEmpty() }
        // The config in force equals a default SDKConfig, which shows no fetched config was
        // stored.
        assertEquals(SDKConfig(), configManager().config)

        host.backend.failConfig = false
        host.resume(SecondActivity::class.java).pause()
        // With fetches succeeding again, the next activity fetches and stores the config.
        host.await { token() == "first" }

        // A failed refresh keeps the stored config.
        host.backend.failConfig = true
        host.backend.config["sentryToken"] = "second"
        Thread.sleep(350)
        val before = host.backend.configRequests
        host.resume(FirstActivity::class.java)
        // Waiting for both a new request and the in-progress flag to clear ensures the failed
        // refresh has finished before the token is read.
        host.await { host.backend.configRequests > before && !configManager().configRequestInProgress }
        assertEquals("first", token())
    }
}

/** An activity whose intent cannot be read: the SDK's onActivityCreated throws reading it (a 6-deep cause chain). */
class BrokenIntentActivity : Activity() {
    /**
     * The fold builds "level 5" first with no cause, then wraps it in each lower level, so the
     * thrown exception is "level 0" with causes down to 5; the !! holds because the range is
     * non-empty.
     */
    override fun getIntent(): Intent =
        throw (5 downTo 0).fold(null as Throwable?) { cause, level -> IllegalStateException("level $level", cause) }!!
}
