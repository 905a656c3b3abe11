/*
 * Carries a movable view's new x and y position plus a source string to JavaScript as the
 * "onMovableChange" event. The constructor stores the values, and getEventData packs them into a
 * map keyed x, y and source, with the floats widened to double.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnmovable.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.Arguments;
import com.facebook.newarch.react.bridge.WritableMap;
import com.facebook.newarch.react.uimanager.events.Event;

public final class MovableChangeEvent extends Event<MovableChangeEvent> {
    private float positionX;
    private float positionY;
    private final String source;

    @Override
    @NonNull
    public final String getEventName() {
        return "onMovableChange";
    }

    /**
     * Takes the view id before the surface id, then swaps them into the base Event constructor's
     * surface-then-view order.
     */
    public MovableChangeEvent(int viewId, int surfaceId, float positionX, float positionY, String source) {
        super(surfaceId, viewId);
        this.positionX = positionX;
        this.positionY = positionY;
        this.source = source;
    }

    @Override
    @Nullable
    protected final WritableMap getEventData() {
        WritableMap map = Arguments.createMap();
        map.putDouble("x", this.positionX);
        map.putString("source",this.source);
        map.putDouble("y", this.positionY);
        return map;
    }
}
