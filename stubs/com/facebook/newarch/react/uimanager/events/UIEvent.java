/* Stand-in for the new-architecture React Native fork (not served): a view event addressed by the view's tag alone. */
package com.facebook.newarch.react.uimanager.events;

public abstract class UIEvent<T extends UIEvent> extends Event<T> {
    protected UIEvent(int viewTag) {
        super(-1, viewTag);
    }
}
