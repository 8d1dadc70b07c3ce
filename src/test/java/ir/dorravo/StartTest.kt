/*
 * Checks start-up from the app's meta-data. With an appId the component exists, the config is
 * fetched and a session begins. With no appId or a blank one, the SDK does not start and logs the
 * reason.
 */
package ir.dorravo

import ir.dorravo.config.AppInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var host: TestHost

    @After
    fun tearDown() = host.shutdown()

    @Test
    fun startsWithAnAppIdAndFetchesTheConfig() {
        host = TestHost().start()
        assertNotNull(AppInfo.metrixComponent)
        host.await { host.backend.configRequests > 0 }
        host.resume(FirstActivity::class.java)
        host.await { Metrix.getSessionNum() == 0 }
        assertTrue(Metrix.getSessionId().isNotEmpty())
    }

    @Test
    fun withoutAnAppIdTheSdkDoesNotStart() {
        host = TestHost(appId = null).start()
        assertNull(AppInfo.metrixComponent)
        // -1 is what the session number reads when the SDK has not started.
        assertEquals(-1, Metrix.getSessionNum())
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("Unable to find appId") })
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("Unable to obtain the Metrix component") || it.throwable?.message?.contains("Unable to obtain the Metrix component") == true })
    }

    @Test
    fun aBlankAppIdIsRejected() {
        // A single space is rejected as invalid rather than treated as missing.
        host = TestHost(appId = " ").start()
        assertNull(AppInfo.metrixComponent)
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("Invalid appId") })
    }
}
