/*
 * Keeps listeners per group name. On emit it gathers the global ones, then those of each named
 * group, keeping only instances of the event's listener class, each at most once. Every target
 * gets the event either at once on the calling thread or through a post to the main looper. Which
 * one depends on the listener's sync event list and the event's optional limits. A
 * RuntimeException from one delivery is logged and does not stop the rest.
 */
package com.meituan.android.mrn.utils.event;

import android.os.Handler;
import android.os.Looper;

import com.facebook.common.logging.FLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers events to listeners, either global ones or those of a group (an event is emitted to the global
 * listeners and to the groups it names). A listener that lists the event among its sync events receives it on
 * the emitting thread; the others receive it later on the main thread, as the event's limits allow.
 */
public class EventEmitter {
    private static final String TAG = "EventEmitter";
    /**
     * The empty string is the global group, so a null group and "" both mean global.
     */
    private static final String GLOBAL = "";

    /**
     * The concurrent map and copy-on-write lists let emit and removeListener read without the lock
     * that addListener holds.
     */
    private final Map<String, List<Object>> mListeners = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void addListener(Object listener) {
        addListener(GLOBAL, listener);
    }

    public void addListener(String group, Object listener) {
        if (listener == null) {
            return;
        }
        // The lock keeps two threads adding to a new group from each creating a list, with one
        // list replacing the other.
        synchronized (mListeners) {
            List<Object> listeners = mListeners.get(group == null ? GLOBAL : group);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                mListeners.put(group == null ? GLOBAL : group, listeners);
            }
            // A listener is kept once per group; adding it again is ignored.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(Object listener) {
        removeListener(GLOBAL, listener);
    }

    public void removeListener(String group, Object listener) {
        List<Object> listeners = mListeners.get(group == null ? GLOBAL : group);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Emits to the global listeners and to those of the given groups. */
    public <L, O> void emit(IEvent<L, O> event, O eventObject, String... groups) {
        // Global listeners come first, then groups in the given order. collect drops a listener
        // already gathered, so one that is both global and in a group gets a single delivery.
        List<Object> targets = new ArrayList<>();
        collect(targets, GLOBAL, event);
        if (groups != null) {
            for (String group : groups) {
                if (group != null) {
                    collect(targets, group, event);
                }
            }
        }
        for (Object target : targets) {
            final L listener = event.getListenerClass().cast(target);
            boolean wantsSync = target instanceof ISyncReceiveConfig && ((ISyncReceiveConfig) target).getSyncEvents() != null
                    && ((ISyncReceiveConfig) target).getSyncEvents().contains(event);
            IEmitLimitConfig limit = event instanceof IEmitLimitConfig ? (IEmitLimitConfig) event : null;
            // A listener that wants sync delivery but is refused it by the limits falls through to
            // the async check. It may still get the event later on the main thread, or not at all.
            if (wantsSync && (limit == null || limit.allowToReceiveSynchronously(event.getName(), target, eventObject))) {
                deliver(event, listener, eventObject);
            } else if (limit == null || limit.allowToReceiveAsynchronously(event.getName(), target, eventObject)) {
                // Posted even when emit runs on the main thread, so delivery waits until the
                // current message finishes.
                mMainHandler.post(() -> deliver(event, listener, eventObject));
            }
        }
    }

    private void collect(List<Object> targets, String group, IEvent<?, ?> event) {
        List<Object> listeners = mListeners.get(group);
        if (listeners == null) {
            return;
        }
        for (Object listener : listeners) {
            if (event.getListenerClass().isInstance(listener) && !targets.contains(listener)) {
                targets.add(listener);
            }
        }
    }

    private static <L, O> void deliver(IEvent<L, O> event, L listener, O eventObject) {
        try {
            event.dispatch(listener, eventObject);
        } catch (RuntimeException e) {
            FLog.h(TAG, "deliver " + event.getName(), e);
        }
    }
}
