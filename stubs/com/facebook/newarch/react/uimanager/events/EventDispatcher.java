/* Stand-in for the new-architecture React Native fork (not served): hands view events to listeners and to JS (recorded, as no JS runs). */
package com.facebook.newarch.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;

public class EventDispatcher extends com.facebook.react.uimanager.events.EventDispatcher {
    public EventDispatcher(ReactContext reactContext) {
        super(reactContext);
    }

    /** The fork's shrunk name of dispatchEvent. */
    public void c(com.facebook.react.uimanager.events.Event event) {
        dispatchEvent(event);
    }
}
