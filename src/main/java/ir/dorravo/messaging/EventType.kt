package ir.dorravo.messaging

/** The kinds of events; the name is the event's "type" label in stored and sent JSON. */
enum class EventType {
    SESSION_START,
    SESSION_STOP,
    CUSTOM,
    METRIX_MESSAGE,
    REVENUE
}

/** How soon a pending event should be sent, lowest first. */
enum class SendPriority {
    WHENEVER,
    IMMEDIATE
}

/** The kinds of SDK system messages. */
enum class MetrixMessage {
    FCM_TOKEN,
    DEEPLINK_RE_ATTRIBUTION
}

/**
 * The currency of a revenue amount; its name is written as the "currency" value.
 */
enum class RevenueCurrency {
    IRR,
    USD,
    EUR
}
