/*
 * Builds session, custom and system events from the current session info and clock, then enqueues
 * them on the post office. The post office also supplies the context, the network courier, the
 * event store and the JSON setup used here. Events are packed into parcels bounded by count and
 * size from the config. After a successful send, removal of the sent events is scheduled and the
 * returned user id is recorded. Custom event attributes and user attributes are checked by
 * attributesWithinLimits first; input that fails is logged and dropped.
 */
package ir.dorravo.event

import android.util.Log
import ir.dorravo.SdkConfig
import ir.dorravo.config.ConfigManager
import ir.dorravo.config.MetrixLifecycle
import ir.dorravo.config.SchedulerProvider
import ir.dorravo.config.now
import ir.dorravo.lifecycle.LastSessionHolder
import ir.dorravo.lifecycle.SessionInfo
import ir.dorravo.network.ResponseModel
import ir.dorravo.messaging.CustomEvent
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.MetrixMessage
import ir.dorravo.messaging.SendPriority
import ir.dorravo.messaging.Parcel
import ir.dorravo.messaging.SessionStartEvent
import ir.dorravo.messaging.SessionStopEvent
import ir.dorravo.messaging.SystemEvent
import ir.dorravo.session.SessionActivity
import ir.dorravo.storage.IdGenerator
import ir.dorravo.storage.Time
import ir.dorravo.storage.log.ErrorLogger
import javax.inject.Inject

/**
 * Builds the custom and system events and hands them to the post office.
 */
internal class EventSender @Inject constructor(
    val postOffice: PostOffice,
    val sessionIdProvider: SessionInfo,
    lifecycle: MetrixLifecycle,
    val metrixConfig: ConfigManager,
    val userConfiguration: SdkConfig,
    val lastSessionHolder: LastSessionHolder
) {
    val context get() = postOffice.context
    val networkCourier get() = postOffice.networkCourier
    val eventStore get() = postOffice.eventStore
    /**
     * Built on first use from the post office's moshi holder.
     */
    val eventAdapter = lazy { postOffice.moshi.adapterFor(Event::class.java) }

    /** Sent once, when the first session of the install starts. */
    fun sendSessionStartEvent() {
        // Each event gets a freshly generated id; event equality and store keys depend only on
        // that id.
        postOffice.enqueue(
            SessionStartEvent(
                EventType.SESSION_START,
                IdGenerator.generateId(12),
                sessionIdProvider.sessionId,
                sessionIdProvider.sessionNumber,
                now(),
                SendPriority.IMMEDIATE
            )
        )
    }

    /**
     * Splits the events into parcels of at most the config's event count and JSON size.
     */
    fun createParcels(events: List<Event>): List<Parcel> {
        val config = metrixConfig.config
        val sizeOf = ParcelSizeCalculator(this)
        // batchSize tracks the summed size of the last batch only, because events are only ever
        // added to the last batch.
        val batches = mutableListOf<MutableList<Event>>()
        var batchSize = 0
        for (event in events) {
            val eventSize = sizeOf(event)
            val batch = batches.lastOrNull()
            // A new batch starts if none exists, if the last one already holds maxEventsPerParcel
            // events, or if this event would push it past maxParcelSize. Example: with limits of 3
            // events and 100 size, sizes 40, 40, 30 give [40, 40] then [30], because 80 + 30 = 110
            // > 100. An event larger than maxParcelSize still gets a batch of its own.
            if (batch == null || batch.size >= config.maxEventsPerParcel || batchSize + eventSize > config.maxParcelSize) {
                batches.add(mutableListOf(event))
                batchSize = eventSize
            } else {
                batch.add(event)
                batchSize += eventSize
            }
        }
        // Each batch becomes one parcel, in input order; an empty event list yields no parcels.
        return batches.map(ParcelFactory::apply)
    }

    /**
     * The server took the events: they leave the event store, and the user id it gave is kept. Done
     * on the cpu thread, where the store's other changes are made.
     */
    fun handleSendSuccess(sentEvents: List<Event>, response: ResponseModel) = SchedulerProvider.schedule {
        sentEvents.forEach {
            // Adding the id to removedKeys drops the event from the next takeAllEvents result, and
            // the Remove change deletes its saved JSON.
            eventStore.removedKeys.add(it.id)
            eventStore.changesRelay.accept(EventChange.Remove(it.id))
        }
        networkCourier.userInfoHolder.setUserId(response.userId)
    }

    fun trackCustomEvent(name: String, attributes: Map<String, String>?) {
        // Null attributes are checked and sent as an empty map.
        if (attributesWithinLimits(attributes ?: emptyMap())) {
            ErrorLogger.verbose("Event", "New custom event received", "Slug" to name, "Attributes" to attributes)
            postOffice.enqueue(
                CustomEvent(
                    EventType.CUSTOM,
                    IdGenerator.generateId(12),
                    sessionIdProvider.sessionId,
                    sessionIdProvider.sessionNumber,
                    now(),
                    SendPriority.WHENEVER,
                    name,
                    attributes ?: emptyMap(),
                    emptyMap()
                )
            )
        } else {
            ErrorLogger.warn("Event", "Event attributes exceed the limits. The event will be ignored", "EventName" to name)
            Log.w("Metrix", "Event attributes exceed the Metrix limits. The event will be ignored. Event slug: $name")
        }
    }

    fun trackSessionStop(
        sessionFlow: List<SessionActivity>,
        stopTime: Time
    ) {
        // Uses the given stopTime instead of now(), and sends the visited activity names in order
        // together with the sum of their durations.
        postOffice.enqueue(
            SessionStopEvent(
                EventType.SESSION_STOP,
                IdGenerator.generateId(12),
                sessionIdProvider.sessionId,
                sessionIdProvider.sessionNumber,
                stopTime,
                SendPriority.IMMEDIATE,
                sessionFlow.map { it.name },
                sessionFlow.map { it.duration }.sum()
            )
        )
    }

    fun setUserAttributes(map: Map<String, String>?) {
        // it should not exceed both limitations
        if (attributesWithinLimits(map ?: emptyMap())) {
            // Accepted attributes are merged into extraInfo, and a new value replaces an existing
            // one with the same key.
            userConfiguration.extraInfo.putAll(map ?: emptyMap())
        } else {
            ErrorLogger.warn("Event", "User attributes exceed the limits. They will be ignored.")
            Log.w("Metrix", "User attributes exceed the Metrix limits. They will be ignored.")
        }
    }

    fun sendPushToken(token: String?) {
        // A null or empty token sends nothing.
        token?.takeIf { it.isNotEmpty() }?.let {
            postOffice.enqueue(
                SystemEvent(
                    IdGenerator.generateId(12),
                    now(),
                    SendPriority.WHENEVER,
                    MetrixMessage.FCM_TOKEN,
                    mapOf("token" to it)
                )
            )
        }
    }

    fun sendDeeplink(deeplink: String?) {
        // The event carries the deeplink together with the last session's end time, given in
        // milliseconds as a string.
        if (!deeplink.isNullOrEmpty()) {
            ErrorLogger.verbose("Attribution", "Deeplink received. Calling for reAttribution")
            postOffice.enqueue(
                SystemEvent(
                    IdGenerator.generateId(12),
                    now(),
                    SendPriority.WHENEVER,
                    MetrixMessage.DEEPLINK_RE_ATTRIBUTION,
                    mapOf(
                        "metrix_token" to deeplink,
                        "last_session" to lastSessionHolder.lastSessionEndTime.toMillis().toString()
                    )
                )
            )
        }
    }

    /**
     * Keys and values are measured in UTF-8 bytes, so non-ASCII text counts for more than its
     * character length. Example: with maxAttributeLength 4, a value of three two-byte characters
     * (6 bytes) fails. Every entry must pass, and the entry count must not exceed
     * maxAttributesCount.
     */
    fun attributesWithinLimits(attributes: Map<String, String>): Boolean {
        val config = metrixConfig.config
        return attributes.size <= config.maxAttributesCount &&
            attributes.map { entry ->
                (entry.key.toByteArray().size) <= config.maxAttributeLength &&
                    (entry.value?.toByteArray()?.size ?: 0) <= config.maxAttributeLength
            }.all { it }
    }
}
