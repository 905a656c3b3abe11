package com.meituan.android.mtc.api.framework;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The envelope of a bridge call and of its answer: the event name, the JS callback id, the
 * payload and, for answers, whether the call succeeded.
 */
@Keep
public class MTCEvent<T> {

    /** Events answered at once (the JS side waits for the return value). */
    private static final Set<String> SYNC_EVENTS = new HashSet<>(Arrays.asList(
            "onMTCanvasEvent", "offMTCanvasEvent"));

    public String event;
    public int callbackId;
    public T payload;
    public boolean success;

    public MTCEvent(String event, int callbackId, T payload, boolean success) {
        this.event = event;
        this.callbackId = callbackId;
        this.payload = payload;
        this.success = success;
    }

    /** Whether the event is answered synchronously: the "...Sync" events and the canvas event (un)registrations. */
    public static boolean isSyncEvent(String eventName) {
        return eventName != null && (eventName.endsWith("Sync") || SYNC_EVENTS.contains(eventName));
    }

    public String toJson(Gson gson) {
        return gson.toJson(this);
    }
}
