/* Stand-in for the new-architecture React Native fork (not served): finds the event dispatcher and surface of a React context. */
package com.facebook.newarch.react.uimanager;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.newarch.react.uimanager.events.EventDispatcher;

import java.util.Map;
import java.util.WeakHashMap;

public class UIManagerHelper {
    private static final Map<Context, EventDispatcher> DISPATCHERS = new WeakHashMap<>();

    /** The one dispatcher of the view's React context; null when the context is not a React one. */
    public static EventDispatcher getEventDispatcher(Context context, int reactTag) {
        com.facebook.react.bridge.ReactContext reactContext = reactContextOf(context);
        if (reactContext == null) {
            return null;
        }
        synchronized (DISPATCHERS) {
            EventDispatcher dispatcher = DISPATCHERS.get(reactContext);
            if (dispatcher == null) {
                dispatcher = new EventDispatcher(reactContext);
                DISPATCHERS.put(reactContext, dispatcher);
            }
            return dispatcher;
        }
    }

    public static EventDispatcher getEventDispatcherForReactTag(Context context, int reactTag) {
        return getEventDispatcher(context, reactTag);
    }

    public static int getSurfaceId(Context context) {
        com.facebook.react.bridge.ReactContext reactContext = reactContextOf(context);
        if (reactContext instanceof ThemedReactContext) {
            return ((ThemedReactContext) reactContext).getSurfaceId();
        }
        return reactContext instanceof com.facebook.react.uimanager.ThemedReactContext
                ? ((com.facebook.react.uimanager.ThemedReactContext) reactContext).getSurfaceId() : -1;
    }

    private static com.facebook.react.bridge.ReactContext reactContextOf(Context context) {
        while (context != null && !(context instanceof com.facebook.react.bridge.ReactContext)) {
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return (com.facebook.react.bridge.ReactContext) context;
    }
}
