/* Stand-in for the new-architecture React Native fork (not served): sends a pull-to-refresh layout's "topRefresh" event to JS. */
package com.facebook.newarch.react.views.swiperefresh;

import com.facebook.newarch.react.uimanager.ThemedReactContext;
import com.facebook.newarch.react.uimanager.UIManagerHelper;
import com.facebook.newarch.react.uimanager.events.Event;
import com.facebook.newarch.react.uimanager.events.EventDispatcher;

public class SwipeRefreshLayoutManager {
    public static final class RefreshEvent extends Event<RefreshEvent> {
        RefreshEvent(int surfaceId, int viewTag) {
            super(surfaceId, viewTag);
        }

        @Override
        public String getEventName() {
            return "topRefresh";
        }
    }

    public static void dispatchRefreshEvent(ThemedReactContext reactContext, ReactSwipeRefreshLayout view) {
        EventDispatcher dispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, view.getId());
        if (dispatcher != null) {
            dispatcher.dispatchEvent(new RefreshEvent(UIManagerHelper.getSurfaceId(reactContext), view.getId()));
        }
    }
}
