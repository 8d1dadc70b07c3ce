/*
 * Appends one activity name to the tracker's list and returns the result of add, which for this
 * MutableList is true.
 */
package ir.dorravo.lifecycle

import java.util.concurrent.Callable

internal class ActivityNameAdder(
    private val tracker: ActivityTracker,
    private val activityName: String
) : Callable<Boolean> {
    override fun call(): Boolean = tracker.activityNames.add(activityName)
}
