/* Stand-in for the new-architecture React Native fork (not served): one view event, sent to JS by the EventDispatcher. */
package com.facebook.newarch.react.uimanager.events;

public abstract class Event<T extends Event> extends com.facebook.react.uimanager.events.Event<T> {
    protected Event() {
    }

    protected Event(int viewTag) {
        super(viewTag);
    }

    protected Event(int surfaceId, int viewTag) {
        super(surfaceId, viewTag);
    }
}
