package com.dianping.sharkpush;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Topic push over the long link: a listener registers for a topic and gets each message pushed to
 * it. Registrations are numbered so they can be removed. The long link to the push servers is not
 * part of this build; messages reach listeners through deliver.
 */
public final class SharkPush {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, Registration> REGISTRATIONS = new ConcurrentHashMap<>();

    private SharkPush() {
    }

    public interface PushListener {
        void onReceive(String topic, byte[] data);
    }

    private static final class Registration {
        final String topic;
        final PushListener listener;

        Registration(String topic, PushListener listener) {
            this.topic = topic;
            this.listener = listener;
        }
    }

    /** Returns the registration id. */
    public static int register(String topic, PushListener listener) {
        int id = NEXT_ID.getAndIncrement();
        REGISTRATIONS.put(id, new Registration(topic, listener));
        return id;
    }

    public static void unregister(int requestId) {
        REGISTRATIONS.remove(requestId);
    }

    /** Hands a pushed message to every listener of its topic. */
    public static void deliver(String topic, byte[] data) {
        for (Registration registration : REGISTRATIONS.values()) {
            if (registration.topic.equals(topic)) {
                registration.listener.onReceive(topic, data);
            }
        }
    }
}
