/*
 * Lets callers pass any listener object, which is added to or removed from the React context's
 * lifecycle listeners only when it implements LifecycleEventListener.
 */
package com.meituan.android.mrn.event.listeners;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;

/**
 * Registers an object for its React context's host lifecycle when it listens to it.
 */
public class LifecycleEventListenerAdapter {
    public static void addListener(ReactContext reactContext, Object listener) {
        // A null context or any other listener type is ignored silently, with no error.
        if (reactContext != null && listener instanceof LifecycleEventListener) {
            reactContext.addLifecycleEventListener((LifecycleEventListener) listener);
        }
    }

    public static void removeListener(ReactContext reactContext, Object listener) {
        if (reactContext != null && listener instanceof LifecycleEventListener) {
            reactContext.removeLifecycleEventListener((LifecycleEventListener) listener);
        }
    }
}
