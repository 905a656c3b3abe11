/* Stand-in for the new-architecture React Native fork (not served): finds the event dispatcher and surface of a React context. */
package com.facebook.newarch.react.uimanager;

import android.content.Context;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.uimanager.events.EventDispatcher;

public class UIManagerHelper {
    /** The dispatcher of the view's React context; null when the context is not a React one. */
    public static EventDispatcher getEventDispatcher(Context context, int reactTag) {
        return context instanceof ReactContext ? ((ReactContext) context).getEventDispatcher() : null;
    }

    public static EventDispatcher getEventDispatcherForReactTag(ReactContext context, int reactTag) {
        return getEventDispatcher(context, reactTag);
    }

    public static int getSurfaceId(Context context) {
        return context instanceof ReactContext ? ((ReactContext) context).getSurfaceId() : -1;
    }
}
