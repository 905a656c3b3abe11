/* Stand-in for the new-architecture React Native fork (not served): the fork's shrunk name of UIManagerHelper. */
package com.facebook.newarch.react.uimanager;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.bridge.UIManager;
import com.facebook.newarch.react.uimanager.events.EventDispatcher;

public final class c0 extends UIManagerHelper {
    public static EventDispatcher c(ReactContext context, int reactTag) {
        return getEventDispatcherForReactTag(context, reactTag);
    }

    public static UIManager g(ReactContext context, int uiManagerType) {
        return getUIManager(context, uiManagerType);
    }

    public static int e(ReactContext context) {
        return getSurfaceId(context);
    }
}
