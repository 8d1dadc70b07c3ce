/*
 * Dagger factory whose get() constructs a new ActivityTracker on each call, resolving the
 * ConfigManager from its provider only at call time; this class caches no built instance.
 */
package ir.dorravo.lifecycle;

import dagger.internal.Factory;

import ir.dorravo.config.ConfigManager;

import javax.inject.Provider;

public final class ActivityTrackerFactory implements Factory<ActivityTracker> {

    public final Provider<ConfigManager> configManagerProvider;

    public ActivityTrackerFactory(Provider<ConfigManager> configManagerProvider) {
        this.configManagerProvider = configManagerProvider;
    }

    @Override
    public ActivityTracker get() {
        return new ActivityTracker(this.configManagerProvider.get());
    }
}
