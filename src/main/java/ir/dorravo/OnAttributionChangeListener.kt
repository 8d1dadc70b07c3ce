/*
 * Callback taking one AttributionData value; Metrix.setOnAttributionChangedListener submits an
 * implementation of it.
 */
package ir.dorravo

interface OnAttributionChangeListener {

    fun onAttributionChanged(attributionData: AttributionData)
}
