/*
 * Stamp kinds, each holding the key under which StampedParcel writes that stamp's fields inside
 * metaData.
 */
package ir.dorravo.messaging.stamp

/**
 * Changing a stampName changes the JSON key that is sent.
 */
internal enum class ParcelStampType(val stampName: String) {
    ACQUISITION_INFO_STAMP("acquisition"),
    APP_INFO_STAMP("app"),
    REFERRER_INFO_STAMP("referrer"),
    LOCATION_INFO_STAMP("location"),
    CONNECTION_INFO_STAMP("connection"),
    DEVICE_INFO_STAMP("device"),
    SIM_INFO_STAMP("sim"),
    USER_INFO_STAMP("user"),
    SYSTEM_ATTRIBUTES_STAMP("systemAttr"),
    USER_GLOBAL_ATTRIBUTES_STAMP("userAttr"),
    CONFIG_STAMP("config")
}
