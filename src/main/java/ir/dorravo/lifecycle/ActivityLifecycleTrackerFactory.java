/*
 * Dagger factory that builds a new ActivityLifecycleTracker on every get() call, asking its stored
 * provider for the ActivityTracker at that moment rather than when the factory is created.
 */
package ir.dorravo.lifecycle;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityLifecycleTrackerFactory implements Factory<ActivityLifecycleTracker> {

    public final Provider<ActivityTracker> activityTrackerProvider;

    public ActivityLifecycleTrackerFactory(Provider<ActivityTracker> activityTrackerProvider) {
        this.activityTrackerProvider = activityTrackerProvider;
    }

    @Override
    public ActivityLifecycleTracker get() {
        return new ActivityLifecycleTracker(this.activityTrackerProvider.get());
    }
}
