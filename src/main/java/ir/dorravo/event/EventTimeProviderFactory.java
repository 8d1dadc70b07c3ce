/*
 * Makes EventTimeProvider instances. The factory holds no state, so the one INSTANCE, created when
 * InstanceHolder is first loaded, serves every caller.
 */
package ir.dorravo.event;

import dagger.internal.Factory;

public final class EventTimeProviderFactory implements Factory<EventTimeProvider> {

    public static final class InstanceHolder {
        public static final EventTimeProviderFactory INSTANCE = new EventTimeProviderFactory();
    }

    @Override
    public EventTimeProvider get() {
        return new EventTimeProvider();
    }
}
