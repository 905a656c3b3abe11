/* Stand-in for the new-architecture React Native fork (not served): one view event, sent to JS by the EventDispatcher (the fork's d_2 under its full name). */
package com.facebook.newarch.react.uimanager.events;

public abstract class Event<T extends Event> extends d_2<T> {
    protected Event() {
    }

    protected Event(int surfaceId, int viewTag) {
        super(surfaceId, viewTag);
    }
}
