/*
 * Holds lifecycle listeners only while the owner is still reachable. A weak reference to the owner
 * is checked on each add and dispatch. Once the owner is collected, the listener list is emptied
 * and both calls become no-ops.
 */
package com.meituan.android.common.locate.lifecycle;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WeakLifecycleObserver extends LifecycleObserver {
    private final CopyOnWriteArrayList listeners;
    private final WeakReference<LifecycleOwner> owner;

    public WeakLifecycleObserver(LifecycleOwner owner) {
        listeners = new CopyOnWriteArrayList();
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public final void addListener(@NonNull LifecycleListener listener) {
        if (owner.get() == null) {
            listeners.clear();
            return;
        }
        listeners.add(listener);
    }

    public final void dispatchEvent(@NonNull LifecycleEvent event) {
        if (owner.get() == null) {
            listeners.clear();
            return;
        }

        // CopyOnWriteArrayList iterates a snapshot, so listeners added during dispatch receive
        // only later events.
        for (Object listener : listeners) {
            ((LifecycleListener) listener).onEvent(event);
        }
    }
}
