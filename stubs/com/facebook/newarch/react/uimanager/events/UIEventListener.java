/* Stand-in for the new-architecture React Native fork (not served): told of each view event (UIEvent) that a dispatcher sends. */
package com.facebook.newarch.react.uimanager.events;

import com.facebook.react.uimanager.events.EventDispatcherListener;

public interface UIEventListener extends EventDispatcherListener {
    void onEventDispatch(UIEvent event);

    @Override
    default void onEventDispatch(com.facebook.react.uimanager.events.Event event) {
        if (event instanceof UIEvent) {
            onEventDispatch((UIEvent) event);
        }
    }
}
