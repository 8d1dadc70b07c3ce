/*
 * Fills a Sentry event builder with crash details for one throwable. It first adds a fixed
 * release, the environment, tags for the app package, device brand and engine, the error level,
 * the message and the exception. If a component is registered, it then adds the user identity, a
 * timestamp, a count of stored events per type, SDK version tags and session tags. The helper
 * never builds the event itself; it only changes the builder it is handed.
 */
package ir.dorravo.sentry

import android.os.Build
import android.content.pm.PackageManager
import android.provider.Settings
import io.sentry.event.Event
import io.sentry.event.EventBuilder
import io.sentry.event.helper.EventBuilderHelper
import io.sentry.event.interfaces.ExceptionInterface
import io.sentry.event.interfaces.UserInterface
import ir.dorravo.Metrix
import ir.dorravo.UserData
import ir.dorravo.f0.MetrixComponentImpl
import ir.dorravo.g0.ComponentRegistry
import ir.dorravo.g0.TimeProvider
import ir.dorravo.g0.hash
import ir.dorravo.k0.SessionManager
import ir.dorravo.l0.ContextHolder
import ir.dorravo.l0.DeviceInfo
import ir.dorravo.l0.TimeSource
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.SessionStartEvent
import java.util.Date
import java.util.Locale

internal class SentryEventHelper(
    val applicationPackageName: String,
    val error: Throwable
) : EventBuilderHelper {
    /**
     * With a null builder every safe call is skipped, but the component lookups and the event
     * store read below still run.
     */
    override fun helpBuildingEvent(builder: EventBuilder?) {
        builder?.withRelease("1.1.1")
            ?.withEnvironment(SentryEventHelper.Environment.STABLE.toString())
            ?.withTag("app", applicationPackageName)
            ?.withTag("Brand", Build.BRAND)
            ?.withTag("Engine", "cordova")
            ?.withLevel(Event.Level.ERROR)
            ?.withMessage(error.message ?: "")
            ?.withSentryInterface(ExceptionInterface(error))
            ?.withExtra("Uses Proguard", Metrix::class.java.canonicalName != "ir.dorravo.Metrix")
        // With no registered component the method returns here, so the event keeps only the fields
        // set above.
        val metrixComponent = (ComponentRegistry.metrixComponent ?: return) as MetrixComponentImpl
        val deviceInfo: DeviceInfo = metrixComponent.deviceInfo()
        val userData: UserData = metrixComponent.userData()
        val timeProvider: TimeProvider = metrixComponent.timeProvider()
        val contextHolder: ContextHolder = metrixComponent.contextHolder.get()
        val sessionManager: SessionManager = metrixComponent.sessionManager()

        // The timestamp comes from the component's time provider rather than the system clock.
        val timeSource: TimeSource = timeProvider.now()
        val offlineEvents = metrixComponent.eventStore.get().allEvents()
        // Stored events with types A, A and B give the extra {"Events Count": {A=2, B=1}}.
        val typeBasedStatus = offlineEvents
            .groupBy { it.type() }
            .mapValues { it.value.size }
            .let { eventStoreStatus ->
                mapOf("Events Count" to eventStoreStatus)
            }
        // The cast runs only after the type check succeeds. The value is true when no stored
        // SESSION_START event has sessionNumber 0, and it is reported as the "attributed" tag.
        val firstSession =
            offlineEvents.firstOrNull { it.type() == EventType.SESSION_START && (it as SessionStartEvent).sessionNumber == 0 } == null

        // The Android ID is passed through hash() before it is attached, while the advertising ID
        // is sent as read.
        builder?.withSentryInterface(
            UserInterface(
                userData.userId(),
                null,
                null,
                null,
                mapOf(
                    "Advertisement Id" to deviceInfo.advertisingInfo.advertisingId,
                    "Android Id" to Settings.Secure.getString(
                        deviceInfo.context.contentResolver,
                        Settings.Secure.ANDROID_ID
                    ).hash()
                )
            ))
            ?.withTimestamp(Date(timeSource.toMillis()))
            ?.withExtra("EventStoreStatus", typeBasedStatus)
            ?.run {
                val packageManager = contextHolder.context.packageManager
                val minSDKVersion = try {
                    // ApplicationInfo.minSdkVersion exists only from API 24, hence the version
                    // guard. On older devices or a missing package, the tag becomes the string
                    // "null".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                        packageManager != null
                    )
                        packageManager.getPackageInfo(
                            contextHolder.context.packageName,
                            0
                        )
                            ?.applicationInfo?.minSdkVersion
                    else null
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
                this.withTag("minSDKVersion", minSDKVersion.toString())
            }
            ?.run {
                val packageManager = contextHolder.context.packageManager
                // No version guard is needed here, because targetSdkVersion predates API 24.
                val targetSDKVersion = if (packageManager != null)
                    try {
                        packageManager.getPackageInfo(
                            contextHolder.context.packageName,
                            0
                        )
                            ?.applicationInfo?.targetSdkVersion
                    } catch (e: PackageManager.NameNotFoundException) {
                        null
                    }
                else null
                this.withTag("targetSDKVersion", targetSDKVersion.toString())
            }
            ?.withTag("attributed", firstSession.toString())
            ?.withTag("sessionNumber", sessionManager.sessionNumber().toString())
    }

    internal enum class Environment {
        DEVELOPMENT,
        ALPHA,
        BETA,
        STABLE;

        /**
         * Locale.ROOT keeps the lowercasing independent of the device locale, so STABLE always
         * becomes "stable".
         */
        override fun toString(): String {
            return this.name.toLowerCase(Locale.ROOT)
        }
    }
}
