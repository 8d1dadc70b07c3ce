package ir.dorravo

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import androidx.work.WorkManager
import ir.dorravo.backend.BackendStandIn
import ir.dorravo.config.AppInfo
import ir.dorravo.config.SchedulerProvider
import ir.dorravo.core.MetrixInitializer
import ir.dorravo.lifecycle.SessionFlags
import ir.dorravo.remote.RetrofitHolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Runs the SDK in Robolectric against the backend stand-in: the app's meta-data, the start as
 * Android does it, and waiting for the SDK's threads.
 */
internal class TestHost(appId: String? = "test-app", meta: Map<String, Any> = emptyMap()) {
    val app: Application = RuntimeEnvironment.getApplication()
    val backend = BackendStandIn().apply { start() }

    init {
        // These are static and outlive a test in the same JVM, so each host starts without a
        // component and in the background.
        AppInfo.component = null
        SessionFlags.appInForeground = false
        WorkManager.reset()
        // Only this instance's interceptor remains, so requests reach only this backend's server.
        RetrofitHolder.clientBuilder.interceptors().clear()
        RetrofitHolder.clientBuilder.addInterceptor(backend.interceptor)
        val bundle = Bundle()
        appId?.let { bundle.putString("metrix_appId", it) }
        // Booleans stay booleans and every other value is stored as its string.
        meta.forEach { (key, value) -> if (value is Boolean) bundle.putBoolean(key, value) else bundle.putString(key, value.toString()) }
        // start() creates the initializer, which reads this meta-data, so it has to be set before
        // start().
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = bundle
    }

    /** Android creating the SDK's initializer. */
    fun start() = apply { Robolectric.setupContentProvider(MetrixInitializer::class.java) }

    /**
     * setup() drives the activity through create, start and resume.
     */
    fun <T : Activity> resume(activity: Class<T>) = Robolectric.buildActivity(activity).setup()

    fun shutdown() {
        AppInfo.component = null
        WorkManager.reset()
        backend.shutdown()
    }

    /** Waits for the condition, running the main looper's tasks meanwhile. */
    fun await(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            // The main looper is idled every round, so main-thread tasks run while waiting. On
            // timeout the error lists every request the backend got.
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting\n" + backend.describe())
            Thread.sleep(10)
        }
    }

    /** Lets the SDK's cpu thread finish what the calls so far handed it. */
    fun settle() {
        val done = CountDownLatch(1)
        // The latch opens once this marker runs after the tasks queued on cpuThread before it.
        SchedulerProvider.cpuThread.scheduleDirect { done.countDown() }
        if (!done.await(5, TimeUnit.SECONDS)) throw AssertionError("The cpu thread did not settle")
    }

    fun events(type: String) = backend.events().filter { it["type"] == type }
}

class FirstActivity : Activity()
class SecondActivity : Activity()
