package com.meituan.android.neohybrid.framework.eventbus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a page's load result to whoever waits for it under an event name: a listener registered
 * for the name hears the next result posted under it, once.
 */
public final class EventBus {

    /** Hears the result map of one event. */
    public interface EventListener2 {
        void handleResult(Map map);
    }

    private static final Map<String, List<EventListener2>> LISTENERS = new ConcurrentHashMap<>();

    private EventBus() {
    }

    public static void register(String event, EventListener2 listener) {
        if (event != null && listener != null) {
            LISTENERS.compute(event, (key, list) -> {
                List<EventListener2> target = list == null ? new CopyOnWriteArrayList<>() : list;
                target.add(listener);
                return target;
            });
        }
    }

    public static void post(String event, Map result) {
        List<EventListener2> listeners = event == null ? null : LISTENERS.remove(event);
        if (listeners != null) {
            for (EventListener2 listener : listeners) {
                listener.handleResult(result);
            }
        }
    }
}
