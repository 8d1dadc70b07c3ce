/*
 * Turns a throwable and an optional message into one SentryCrashModel and sends it through the
 * network courier with the configured sentry token. report chooses the message text, then calls
 * four builders that read app, device, OS, user, session and event-store state at the time of the
 * call, and passes the courier's result to dontDisturb. The builders share only the injected
 * collaborators, so each report also asks the session provider for a session number and reads the
 * event store.
 */
package ir.dorravo.sentry

import android.content.Context
import android.os.Build
import android.provider.Settings
import ir.dorravo.Metrix
import ir.dorravo.UserIdManager
import ir.dorravo.config.AppInfo
import ir.dorravo.config.ConfigManager
import ir.dorravo.config.clean
import ir.dorravo.config.dontDisturb
import ir.dorravo.event.EventStore
import ir.dorravo.lifecycle.SessionInfo
import ir.dorravo.remote.NetworkCourier
import ir.dorravo.sentry.model.AppModel
import ir.dorravo.sentry.model.ContextModel
import ir.dorravo.sentry.model.DeviceModel
import ir.dorravo.sentry.model.ExceptionModel
import ir.dorravo.sentry.model.ExtrasModel
import ir.dorravo.sentry.model.FrameModel
import ir.dorravo.sentry.model.ModulesModel
import ir.dorravo.sentry.model.OSModel
import ir.dorravo.sentry.model.SdkModel
import ir.dorravo.sentry.model.SentryCrashModel
import ir.dorravo.sentry.model.StackTraceModel
import ir.dorravo.sentry.model.TagsModel
import ir.dorravo.sentry.model.UserModel
import ir.dorravo.storage.ApplicationInfoHelper
import ir.dorravo.storage.DeviceInfoHelper
import java.util.Locale
import javax.inject.Inject

/*
 * Builds Sentry-style crash payloads and sends them through the network courier.
 */
internal class CrashReporter @Inject constructor(
    private val context: Context,
    private val networkCourier: NetworkCourier,
    private val applicationInfoHelper: ApplicationInfoHelper,
    private val deviceInfoHelper: DeviceInfoHelper,
    private val sessionIdProvider: SessionInfo,
    private val userInfoHolder: UserIdManager,
    private val eventStore: EventStore,
    private val metrixConfig: ConfigManager,
) {
    fun report(throwable: Throwable, message: String?) {
        val token = metrixConfig.config.sentryToken
        // The first non-null of the given message, the throwable's message and its direct cause's
        // message is used, and deeper causes are not checked. For example, a null message with an
        // exception whose message is null but whose cause says "timeout" sends "timeout". With
        // none of them set, the message is empty.
        val sentMessage = message ?: throwable.message ?: throwable.cause?.message ?: ""
        networkCourier
            .reportCrash(
                token,
                SentryCrashModel(
                    message = sentMessage,
                    release = "1.1.4",
                    modules = ModulesModel("1.1.4"),
                    contexts = buildContext(),
                    tags = buildTags(),
                    extra = buildExtras(),
                    exception = buildExceptions(throwable)
                )
            )
            .dontDisturb()
    }

    private fun buildContext(): ContextModel {
        // The same version string is also written as release and as module version in report, so
        // the three literals are kept equal by hand.
        val sdk = SdkModel("1.1.4", 100100499, "cordova")
        val app = AppModel(
            appName = context.applicationContext.applicationInfo.name,
            appVersion = applicationInfoHelper.getAppVersionName(),
            appVersionCode = applicationInfoHelper.getAppVersionCode(),
            appId = AppInfo.appId,
            appPackageName = context.applicationContext.packageName,
            targetSdkVersion = applicationInfoHelper.getTargetSdkVersion(),
            minSdkVersion = applicationInfoHelper.getMinSdkVersion()
        )
        val os = OSModel(
            name = "Android",
            version = Build.VERSION.RELEASE.clean(),
            sdkVersion = Build.VERSION.SDK_INT,
            rooted = deviceInfoHelper.isDeviceRooted
        )
        // getStorageInfo is called once per field, and a null result leaves memorySize, freeMemory
        // and lowMemory null. modelFamily upper-cases the cleaned model with an English locale, so
        // the mapping does not vary with the device language. A screen size of 1080 by 1920 is
        // sent as "1080*1920".
        val device = DeviceModel(
            architecture = deviceInfoHelper.getArchitecture(),
            memorySize = deviceInfoHelper.getStorageInfo()?.memorySize,
            freeMemory = deviceInfoHelper.getStorageInfo()?.freeMemory,
            model = Build.MODEL.clean(),
            modelFamily = Build.MODEL.clean()?.toUpperCase(Locale.ENGLISH),
            manufacturer = Build.MANUFACTURER.clean(),
            brand = Build.BRAND.clean(),
            orientation = deviceInfoHelper.getOrientation(),
            lowMemory = deviceInfoHelper.getStorageInfo()?.isLowMemory,
            screenDensity = deviceInfoHelper.getDpi(),
            screenResolution = deviceInfoHelper.getScreenSize().let { "${it.x}*${it.y}" }
        )
        // The Android ID is read from secure settings and passed through clean, like the Build
        // strings.
        val user = UserModel(
            id = userInfoHolder.getUserId(),
            androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).clean()
        )
        return ContextModel(
            app = app,
            user = user,
            os = os,
            device = device,
            metrix = sdk
        )
    }

    /**
     * eventsCount is the size of whatever list takeAllEvents returns. usesProguard is true when
     * the runtime canonical name of Metrix no longer equals the package-qualified literal.
     */
    private fun buildExtras(): ExtrasModel {
        return ExtrasModel(
            eventsCount = eventStore.takeAllEvents().size,
            usesProguard = !Metrix::class.java.canonicalName.equals("ir.dorravo.Metrix")
        )
    }

    /**
     * Several tags repeat values already sent in the contexts section: brand, package name, SDK
     * versions, OS release and rooted. Each is read again from the same source.
     */
    private fun buildTags(): TagsModel {

        val tagBrand = Build.BRAND.clean()
        val tagPackage = context.applicationContext.packageName
        val tagEngine = "cordova"
        val targetSdkVersion = applicationInfoHelper.getTargetSdkVersion()
        val minSdkVersion = applicationInfoHelper.getMinSdkVersion()
        // Environment is always STABLE here, so the tag is "stable".
        val env = Environment.STABLE.toString()
        val level = "error"
        val os = Build.VERSION.RELEASE.clean()
        // Like every reader of the number, this keeps the open session's number and opens the next
        // session only when the last one has ended.
        val sessionNumber = sessionIdProvider.apply { startNewSession() }.sessionNumber
        val rooted = deviceInfoHelper.isDeviceRooted
        // attributed is true only when the user ID holder returns a non-empty ID.
        val ownCrash = userInfoHolder.getUserId().isNotEmpty()

        return TagsModel(
            brand = tagBrand,
            packageName = tagPackage,
            engineName = tagEngine,
            targetSDKVersion = targetSdkVersion,
            minSDKVersion = minSdkVersion,
            environment = env,
            level = level,
            os = os,
            rooted = rooted,
            sessionNumber = sessionNumber,
            attributed = ownCrash
        )
    }

    /**
     * For A caused by B caused by C, the list holds A, B, C in that order. A chain of seven yields
     * only the first five, and a cause chain that loops also stops at that cap.
     */
    private fun buildExceptions(throwable: Throwable): List<ExceptionModel> {

        val throwables = mutableListOf<Throwable>(throwable)
        var cause: Throwable? = throwable.cause
        // keep at most 5 throwables of the cause chain
        while (cause != null && throwables.size < 5) {
            throwables.add(cause)
            cause = cause.cause
        }

        // Each throwable becomes one ExceptionModel. type is the class's canonical name, which
        // Java gives as null for anonymous and local classes, and value is its message, possibly
        // null.
        return throwables.asSequence().map { throwable ->
            ExceptionModel(
                type = throwable.javaClass.canonicalName,
                value = throwable.message,
                stacktrace = StackTraceModel(
                    arrayListOf<FrameModel>().apply {
                        // Frames keep the JVM's order, with the most recent call first. The class
                        // name fills both filename and module.
                        throwable.stackTrace.forEach {
                            add(
                                FrameModel(
                                    filename = it.className,
                                    module = it.className,
                                    function = it.methodName,
                                    lineNumber = it.lineNumber
                                )
                            )
                        }
                    }
                )
            )
        }.toMutableList()
    }

    /**
     * Only STABLE is used in this class; toString lower-cases the name with the root locale.
     */
    private enum class Environment {
        DEVELOPMENT,
        ALPHA,
        BETA,
        STABLE;

        override fun toString(): String {
            return name.toLowerCase(Locale.ROOT)
        }
    }
}
