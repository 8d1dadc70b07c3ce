/*
 * Opens a deferred deeplink when invoked, but only if the task's ref.element flag is true. It
 * builds an ACTION_VIEW intent for the task's uri and limits it to this app's own package. It
 * starts an activity only if one can handle the intent, and otherwise logs a warning.
 */
package ir.dorravo

import android.content.Intent
import ir.dorravo.storage.log.logger

internal class DeeplinkOpenAction(private val deeplinkState: LaunchDeeplinkTask) :
    () -> Unit {
    override fun invoke() {
        if (deeplinkState.ref.element)
            deeplinkState.manager.run {
                with(deeplinkState) {
                    Intent(Intent.ACTION_VIEW, uri).apply {
                        // A new-task flag is required when context is not an Activity.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        `package` = context.packageName
                        // Checking first avoids the ActivityNotFoundException that startActivity
                        // throws when no activity matches.
                        if (context.packageManager.queryIntentActivities(this, 0).size > 0) {
                            logger.info(
                                "Deeplink", "Opening deferred deeplink",
                                "deeplink" to uri.toString()
                            )
                            context.startActivity(this)
                        } else logger.warn(
                            "Deeplink", "Unable to open deeplink",
                            "deeplink" to uri.toString()
                        )
                    }
                }
            }
    }
}
