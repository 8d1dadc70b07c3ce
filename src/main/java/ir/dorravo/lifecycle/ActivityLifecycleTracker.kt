/*
 * Forwards platform activity callbacks to ActivityTracker: a creation hands the activity to
 * handleIntent, and a resume or pause pushes the activity's simple class name into the matching
 * relay, which SessionManager merges and processes in arrival order. The started, stopped,
 * save-state and destroyed callbacks do nothing. Each forwarding body catches Throwable, so a
 * failure is logged and reported through handleCrashes instead of escaping into the host app's
 * main-thread callback.
 */
package ir.dorravo.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import ir.dorravo.config.AppInfo
import ir.dorravo.storage.log.Logging
import ir.dorravo.utils.MetrixUnhandledException
import javax.inject.Inject

internal class ActivityLifecycleTracker
@Inject constructor(
    private val metrixAppLifecycleListener: ActivityTracker,
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        try {
            Logging.logger.debug("Session", "Activity ${activity.javaClass.simpleName} was created.")
            metrixAppLifecycleListener.handleIntent(activity)
        } catch (t: Throwable) {
            handleCrashes(t, "Unhandled error occurred in Metrix Main Thread")
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        try {
            Logging.logger.debug("Session", "Activity ${activity.javaClass.simpleName} was resumed.")
            // The simple class name is what the session flow stores and compares against its last
            // entry, so two activity classes with the same simple name in different packages are
            // treated as the same activity.
            metrixAppLifecycleListener.activityNameRelay.accept(activity.javaClass.simpleName)
        } catch (t: Throwable) {
            handleCrashes(t, "Unhandled error occurred in Metrix Main Thread")
        }
    }

    override fun onActivityPaused(activity: Activity) {
        try {
            Logging.logger.debug("Session", "Activity ${activity.javaClass.simpleName} was paused.")
            metrixAppLifecycleListener.pausedActivityRelay.accept(activity.javaClass.simpleName)
        } catch (t: Throwable) {
            handleCrashes(t, "Unhandled error occurred in Metrix Main Thread")
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    // Logs the error and forwards it to the crash reporter when the component is ready
    private fun handleCrashes(t: Throwable, message: String) {
        Logging.logger.error(message, MetrixUnhandledException(t))
        // AppInfo.metrixComponent is null before the SDK component exists. In that case the error
        // is only logged.
        AppInfo.metrixComponent?.crashReporter()?.report(t, message)
    }
}
