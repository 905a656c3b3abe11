/* Stand-in for the new-architecture React Native fork (not served): its view event base under the shrunk name; Event is the same class under its full name. */
package com.facebook.newarch.react.uimanager.events;

public abstract class d_2<T extends d_2> extends com.facebook.react.uimanager.events.Event<T> {
    protected d_2() {
    }

    protected d_2(int surfaceId, int viewTag) {
        super(surfaceId, viewTag);
    }
}
