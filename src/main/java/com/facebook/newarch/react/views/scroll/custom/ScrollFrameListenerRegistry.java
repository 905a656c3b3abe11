/*
 * A lazily created, process-wide set of ScrollFrameListener objects. Views add and remove
 * themselves, and callers send each frame to every listener through dispatchFrame or ask
 * hasActiveAnimation whether any listener is busy.
 */
package com.facebook.newarch.react.views.scroll.custom;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ScrollFrameListenerRegistry {

    /**
     * A copy-on-write set allows listeners to be added or removed during a dispatch loop without
     * ConcurrentModificationException, and it ignores duplicate adds.
     */
    private final CopyOnWriteArraySet<ScrollFrameListener> listeners = new CopyOnWriteArraySet<>();
    private static ScrollFrameListenerRegistry instance;

    public final void dispatchFrame(long frameTimeNanos) {
        for (ScrollFrameListener listener : listeners) {
            listener.onFrame(frameTimeNanos);
        }
    }

    /**
     * Stops at the first busy listener, and returns false when the set is empty.
     */
    public final boolean hasActiveAnimation() {
        for (ScrollFrameListener listener : listeners) {
            if (listener.isAnimating()) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasListeners() {
        return !listeners.isEmpty();
    }

    public final void addListener(ScrollFrameListener o) {
        listeners.add(o);
    }

    public final void removeListener(ScrollFrameListener o) {
        listeners.remove(o);
    }

    public static ScrollFrameListenerRegistry getInstance() {
        // Double-checked creation: the field is read into a local first, so once the instance
        // exists no lock is taken.
        ScrollFrameListenerRegistry instance = ScrollFrameListenerRegistry.instance;
        if (instance == null) {
            synchronized (ScrollFrameListenerRegistry.class) {
                instance = ScrollFrameListenerRegistry.instance;
                if (instance == null) {
                    instance = new ScrollFrameListenerRegistry();
                    ScrollFrameListenerRegistry.instance = instance;
                }
            }
        }
        return instance;
    }
}
