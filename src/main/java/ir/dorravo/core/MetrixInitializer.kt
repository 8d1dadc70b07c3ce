package ir.dorravo.core

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import io.reactivex.rxjava3.core.Observable
import ir.dorravo.AttributionRequestAction
import ir.dorravo.DeeplinkReattributionHandler
import ir.dorravo.config.AppInfo
import ir.dorravo.config.SchedulerProvider
import ir.dorravo.config.TruthyPredicate
import ir.dorravo.config.subscribeWithDefaults
import ir.dorravo.di.MetrixComponent
import ir.dorravo.di.MetrixComponentBuilder
import ir.dorravo.event.EventRestorer
import ir.dorravo.internal.MetrixException
import ir.dorravo.storage.log.Logging

/**
 * Starts the SDK when Android creates the app's providers: builds the component, reads the app's
 * manifest, registers the activity callbacks and sets the SDK's parts going.
 */
class MetrixInitializer : ContentProvider() {

    companion object {
        /** Null until the SDK has started. */
        internal val metrixComponent get() = AppInfo.metrixComponent
    }

    override fun onCreate(): Boolean {
        // Without an Application the activity callbacks cannot be registered, so the SDK stays
        // unstarted and false is returned.
        val application = context?.applicationContext as? Application ?: return false
        val component = MetrixComponentBuilder(application).build()
        try {
            // A MetrixException here stops startup before the component is stored or any callbacks
            // are registered.
            component.configuratorProvider.get().loadFromManifest()
        } catch (e: MetrixException) {
            Logging.error("Initialization", "Metrix was not started", e)
            return false
        }
        AppInfo.component = component
        application.registerActivityLifecycleCallbacks(component.lifecycleTrackerProvider.get())
        // The remaining work runs on the cpu thread, so onCreate, which Android calls on the main
        // thread during app start, returns at once.
        SchedulerProvider.schedule { start(component) }
        return true
    }

    private fun start(component: MetrixComponent) {
        val lifecycle = component.lifecycleProvider.get()
        val attributionManager = component.attributionManager
        // This is only called so the session manager gets created now. The value is not kept.
        component.sessionManagerProvider.get()
        component.configManagerProvider.get().refreshConfig()
        EventRestorer(component.eventStoreProvider.get()).call()?.let { component.postOfficeProvider.get().schedulePosting() }
        // An already captured referrer marks the start at once. Otherwise the referrer client
        // connects first.
        component.createReferrerRetriever().run { if (referrerRetrieved) metrixLifecycle.markStarted() else connect() }
        // Attribution is asked once the SDK has started and the server has given a user id, and
        // again after a re-attribution cleared it; a request in progress retries by itself. A
        // deeplink is checked before its handler clears the flag, so the next idle signal asks.
        val deeplinkRelay = component.activityTrackerProvider.get().deeplinkRelay
        // Nothing is emitted until startedRelay and the merged idle and deeplink source have each
        // emitted. After that, distinctUntilChanged lets a true through again only after a false,
        // so repeated signals send a single request.
        Observable.combineLatest(lifecycle.startedRelay, lifecycle.idleRelay.mergeWith(deeplinkRelay.map { true })) { started, _ ->
            started && component.userIdManager.getUserId().isNotEmpty() && !attributionManager.attributionRetrieved
        }.distinctUntilChanged()
            .filter(TruthyPredicate)
            .observeOn(SchedulerProvider.cpuThread)
            .subscribeWithDefaults { AttributionRequestAction(attributionManager)() }
        deeplinkRelay
            .observeOn(SchedulerProvider.cpuThread)
            .subscribeWithDefaults(DeeplinkReattributionHandler(attributionManager))
    }

    /**
     * The provider serves no data. These overrides exist only because ContentProvider requires
     * them.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
