/*
 * On the IO scheduler, asks the listener whether to launch the Uri and stores the answer in the
 * shared boolean holder. It then posts DeeplinkOpenAction with this task on the main scheduler.
 */
package ir.dorravo

import android.net.Uri
import ir.dorravo.config.SchedulerProvider
import kotlin.jvm.internal.Ref

internal class LaunchDeeplinkTask(
    val ref: Ref.BooleanRef,
    val listener: OnDeeplinkResponseListener,
    val uri: Uri,
    val manager: DeeplinkManager
) : () -> Unit {
    override fun invoke() {
        ref.element = listener.launchReceivedDeeplink(uri)
        SchedulerProvider.runOnMain(
            DeeplinkOpenAction(this)
        )
    }
}
