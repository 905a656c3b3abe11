/*
 * Listeners register as (listener, type) pairs in a copy-on-write list, so dispatch and lookups
 * can run while others register or unregister. Events are delivered by reflection, synchronously
 * on the caller's thread.
 */
package com.meituan.android.common.weaver.interfaces;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event bus of the page-paint SDK: listeners register under an interface type; a dispatched event
 * goes to each registered listener's public one-argument method that takes the event's class.
 */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private static final class Registration {
        final Object listener;
        final Class<?> type;

        Registration(Object listener, Class<?> type) {
            this.listener = listener;
            this.type = type;
        }
    }

    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * A null listener is ignored, and re-registering the same pair is a no-op, so each pair is
     * delivered to at most once per event.
     */
    public void register(Object listener, Class<?> type) {
        if (listener == null) return;
        for (Registration r : registrations) {
            if (r.listener == listener && r.type == type) return;
        }
        registrations.add(new Registration(listener, type));
    }

    public void unregister(Object listener, Class<?> type) {
        // Removing inside the loop is allowed because the iterator walks a snapshot of the list.
        for (Registration r : registrations) {
            if (r.listener == listener && r.type == type) registrations.remove(r);
        }
    }

    /** Listeners registered under a type. */
    public <T> List<T> getListeners(Class<T> type) {
        List<T> out = new CopyOnWriteArrayList<>();
        for (Registration r : registrations) {
            // Only registrations under exactly this type count; a listener registered under a
            // subtype or supertype is not returned.
            if (r.type == type && type.isInstance(r.listener)) out.add(type.cast(r.listener));
        }
        return out;
    }

    public void dispatch(Object event) {
        if (event == null) return;
        for (Registration r : registrations) {
            // Every public method of the registered type is checked, including inherited ones, and
            // each one-argument method whose parameter accepts the event is invoked. A listener
            // registered under two types is called once for each.
            for (Method m : r.type.getMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (params.length == 1 && params[0].isInstance(event)) {
                    try {
                        m.invoke(r.listener, event);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
