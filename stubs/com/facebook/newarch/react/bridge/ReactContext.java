/*
 * Stand-in for the in-house new-architecture React Native fork (com.facebook.newarch, not served).
 * Its context is the plain React context stand-in plus the new architecture's per-context event
 * dispatcher and surface id. No JS runs.
 */
package com.facebook.newarch.react.bridge;

import android.content.Context;

import com.facebook.newarch.react.uimanager.events.EventDispatcher;

public class ReactContext extends com.facebook.react.bridge.ReactContext {
    private EventDispatcher mEventDispatcher;

    public ReactContext(Context base) {
        super(base);
    }

    public synchronized EventDispatcher getEventDispatcher() {
        if (mEventDispatcher == null) {
            mEventDispatcher = new EventDispatcher(this);
        }
        return mEventDispatcher;
    }

    /** Surfaces are numbered by ThemedReactContext; a bare context belongs to none. */
    public int getSurfaceId() {
        return -1;
    }
}
