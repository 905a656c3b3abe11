package com.meituan.android.payrouter.utils.bus;

import java.util.WeakHashMap;

/**
 * One route message bus per owner (a route manager), held as long as the owner is.
 */
public final class EventBusProvider {
    private static final WeakHashMap<Object, ChannelMessageBus> BUSES = new WeakHashMap<>();

    private EventBusProvider() {
    }

    public static synchronized BusSubscriber getSubscriber(Object owner) {
        ChannelMessageBus bus = BUSES.get(owner);
        if (bus == null) {
            bus = new ChannelMessageBus();
            BUSES.put(owner, bus);
        }
        return bus;
    }

    /** The same bus, for saving and restoring its waiting messages. */
    public static BusSubscriber getStateHolder(Object owner) {
        return getSubscriber(owner);
    }
}
