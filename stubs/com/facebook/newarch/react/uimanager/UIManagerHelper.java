/* Stand-in for the new-architecture React Native fork (not served): finds the event dispatcher and surface of a React context. */
package com.facebook.newarch.react.uimanager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.facebook.newarch.react.bridge.UIManager;
import com.facebook.newarch.react.fabric.selfrender.ui.SRBaseUI;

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

    /**
     * The UI manager of the context's surface: it finds a tag's view in the window of the current
     * activity (the fork's native registry is not rebuilt). Null without a React context.
     */
    public static UIManager getUIManager(Context context, int uiManagerType) {
        final com.facebook.react.bridge.ReactContext reactContext = reactContextOf(context);
        if (reactContext == null) {
            return null;
        }
        return new UIManager() {
            @Override
            public View resolveView(int reactTag) {
                Activity activity = reactContext.getCurrentActivity();
                return activity == null ? null : activity.getWindow().getDecorView().findViewById(reactTag);
            }

            /** The self-render tree is not rebuilt: no tag has a self-rendered UI. */
            @Override
            public SRBaseUI resolveUI(int reactTag) {
                return null;
            }
        };
    }

    public static int getSurfaceId(Context context) {
        com.facebook.react.bridge.ReactContext reactContext = reactContextOf(context);
        if (reactContext instanceof Y) {
            return ((Y) reactContext).getSurfaceId();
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
