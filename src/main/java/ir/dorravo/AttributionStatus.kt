/*
 * Lists the attribution states an AttributionData value can carry, including UNKNOWN.
 */
package ir.dorravo

enum class AttributionStatus {
    ATTRIBUTED,
    NOT_ATTRIBUTED_YET,
    ATTRIBUTION_NOT_NEEDED,
    UNKNOWN
}
