/*
 * Passes log-state events to the SDK's event bus; post and handleEvent do the same thing, and a
 * null event is dropped before dispatch.
 */
package com.meituan.android.common.weaver.impl.listener;

import com.meituan.android.common.weaver.interfaces.EventDispatcher;
import com.meituan.android.common.weaver.interfaces.payload.ListenerEvent;

/**
 * Hands log-state events to the registered listeners.
 */
public final class WeaverEventListener {
    private WeaverEventListener() {
    }

    public static void post(ListenerEvent event) {
        handleEvent(event);
    }

    public static void handleEvent(ListenerEvent event) {
        // Dispatch runs on the calling thread, so every matching listener has run when this
        // returns.
        if (event != null) EventDispatcher.getInstance().dispatch(event);
    }
}
