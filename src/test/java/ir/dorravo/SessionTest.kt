/*
 * Checks when sessions start and end, with WorkManager's work run on a TestScheduler clock that
 * the tests move. setUp seeds a 300 ms session-end threshold, starts the SDK and waits until that
 * threshold is in force. Tests then resume and pause activities, drain the SDK's cpu thread with
 * settle, and move the clock with advance. The unique work named DETECTOR is expected to be
 * pending after a pause, and gone after a resume or once it has ended the session.
 */
package ir.dorravo

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import io.reactivex.rxjava3.schedulers.TestScheduler
import ir.dorravo.config.AppInfo
import ir.dorravo.session.SessionEndDetectorTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/** Sessions: started on resume, ended by the session-end worker after the config's threshold. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private lateinit var host: TestHost
    private val work = TestScheduler() // the WorkManager stand-in's clock, moved by the tests

    @Before
    fun setUp() {
        host = TestHost()
        host.backend.config["sessionEndThreshold"] = THRESHOLD
        // This must come before start, so the SDK's work is scheduled on this clock.
        WorkManager.reset(work)
        host.start()
        // Without this wait the default threshold could still apply.
        host.await { config().sessionEndThreshold.toMillis() == THRESHOLD }
    }

    @After
    fun tearDown() = host.shutdown()

    private fun config() = AppInfo.metrixComponent!!.configManagerProvider.get().config

    private fun workManager() = WorkManager.getInstance(host.app)

    private fun detectorPending() = workManager().pendingWork().contains(DETECTOR)


    /** Moves the work clock and waits for the work it started to finish. */
    private fun advance(millis: Long) {
        // Settling first makes sure a pause's scheduling has reached WorkManager; settling after
        // lets the session end finish on the cpu thread.
        host.settle()
        work.advanceTimeBy(millis, TimeUnit.MILLISECONDS)
        host.settle()
    }

    /** Waits for the condition, running due work (the events poster) meanwhile. */
    private fun awaitSent(condition: () -> Boolean) = host.await { work.triggerActions(); condition() }

    @Test
    fun sessionStartsOnResumeAndEndsAfterThePauseThreshold() {
        val first = host.resume(FirstActivity::class.java)
        awaitSent { host.events("SESSION_START").size == 1 }
        assertEquals(0, Metrix.getSessionNum())
        val firstId = Metrix.getSessionId()
        assertTrue(firstId.isNotEmpty())

        // The sleeps give the session a measurable duration.
        Thread.sleep(30)
        first.pause()
        host.settle()
        val second = host.resume(SecondActivity::class.java)
        host.settle()
        Thread.sleep(30)
        second.pause()
        host.settle()
        // After the last pause the detector is queued.
        assertTrue(detectorPending())
        advance(THRESHOLD)

        awaitSent { host.events("SESSION_STOP").size == 1 }
        val stop = host.events("SESSION_STOP").single()
        // The flow lists activities in the order they were resumed.
        assertEquals(listOf("FirstActivity", "SecondActivity"), stop["flow"])
        // The two 30 ms sleeps while an activity was resumed add up to at least 60 ms.
        assertTrue("duration ${stop["duration"]}", (stop["duration"] as Double) >= 60)
        assertEquals(firstId, stop["sessionId"])
        assertEquals(0.0, stop["sessionNum"])

        val next = host.resume(FirstActivity::class.java)
        host.settle()
        // The new session gets number 1 and a new id.
        assertEquals(1, Metrix.getSessionNum())
        val nextId = Metrix.getSessionId()
        assertNotEquals(firstId, nextId)
        next.pause()
        advance(THRESHOLD)
        awaitSent { host.events("SESSION_STOP").size == 2 }
        assertEquals(nextId, host.events("SESSION_STOP")[1]["sessionId"])
        // The second session sends no SESSION_START, so the count stays at one.
        assertEquals(1, host.events("SESSION_START").size)
    }

    @Test
    fun theEndWaitsTheWholeThresholdAndAResumeInsideItKeepsTheSession() {
        val activity = host.resume(FirstActivity::class.java)
        host.settle()
        val id = Metrix.getSessionId()

        activity.pause()
        // 299 ms is one short of the threshold, so the detector is still pending.
        advance(THRESHOLD - 1)
        assertTrue(detectorPending())
        activity.resume()
        host.settle()
        // The resume cancels the pending detector.
        assertFalse(detectorPending())
        // Advancing a whole threshold now ends nothing, so the session stays the same.
        advance(THRESHOLD)
        assertEquals(id, Metrix.getSessionId())
        assertEquals(0, Metrix.getSessionNum())

        activity.pause()
        // A full threshold after the pause lets the detector end session 0, and the next session
        // is number 1.
        advance(THRESHOLD)
        assertFalse(detectorPending())
        assertNotEquals(id, Metrix.getSessionId())
        assertEquals(1, Metrix.getSessionNum())
    }

    @Test
    fun theWorkerRunInTheForegroundEndsNothing() {
        host.resume(FirstActivity::class.java)
        host.settle()
        val id = Metrix.getSessionId()

        // Enqueues the detector by hand while the app is in the foreground.
        workManager().beginUniqueWork(
            DETECTOR, ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.Builder(SessionEndDetectorTask::class.java).build()
        ).enqueue()
        // Advancing by 0 runs the work that is already due.
        advance(0)
        assertFalse(detectorPending())
        // The detector ran with the app in the foreground and left the session as it was.
        assertEquals(id, Metrix.getSessionId())
        assertEquals(0, Metrix.getSessionNum())
    }

    private companion object {
        /**
         * In milliseconds, compared with sessionEndThreshold.toMillis().
         */
        const val THRESHOLD = 300L
        /**
         * Must match the SDK's unique work name, so that the pending checks and the manual enqueue
         * refer to the same work.
         */
        const val DETECTOR = "metrix_session_end_detector"
    }
}
