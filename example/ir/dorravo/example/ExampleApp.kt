package ir.dorravo.example

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import ir.dorravo.Metrix
import ir.dorravo.backend.BackendStandIn
import ir.dorravo.core.MetrixInitializer
import ir.dorravo.remote.RetrofitHolder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The example app's one screen. */
class ExampleActivity : Activity()

/**
 * A short example app run under Robolectric: the SDK starts through its initializer against the
 * backend stand-in, the activity is resumed and paused, an event is sent, and the requests the
 * backend stand-in received are printed.
 * Run with: mvn -q test -Dtest=ExampleApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(org.robolectric.RobolectricTestRunner::class)
class ExampleApp {

    @Test
    fun run() {
        val backend = BackendStandIn().apply { start() }
        RetrofitHolder.clientBuilder.addInterceptor(backend.interceptor)

        // The app's manifest meta-data: <meta-data android:name="metrix_appId" android:value="example-app"/>
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("metrix_appId", "example-app") }

        // Android creates the SDK's initializer when the app starts.
        Robolectric.setupContentProvider(MetrixInitializer::class.java)

        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        Metrix.newEvent("purchase", mapOf("item" to "book"))
        activity.pause()

        // Waits up to 15 seconds for the custom event. Idling the main looper runs the tasks the
        // SDK posted to the main thread, and the sleep gives the cpu and io threads time to work.
        val end = System.currentTimeMillis() + 15_000
        while (backend.events().none { it["type"] == "CUSTOM" } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        println("Session ${Metrix.getSessionNum()} (${Metrix.getSessionId()})")
        println("Requests the backend stand-in received:")
        println(backend.describe())
        backend.shutdown()
    }
}
