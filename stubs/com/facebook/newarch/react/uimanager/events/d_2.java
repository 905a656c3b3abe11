/* Stand-in for the new-architecture React Native fork (not served): the fork's shrunk name of its Event base. */
package com.facebook.newarch.react.uimanager.events;

public abstract class d_2<T extends d_2> extends Event<T> {
    protected d_2() {
    }

    protected d_2(int surfaceId, int viewTag) {
        super(surfaceId, viewTag);
    }
}
