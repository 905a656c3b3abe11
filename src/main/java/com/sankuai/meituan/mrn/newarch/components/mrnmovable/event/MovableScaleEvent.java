/*
 * Carries a movable view's scale and x and y position to JavaScript as the "onMovableScale" event.
 * The constructor fixes the three values, and getEventData copies them, widened to double, into a
 * map keyed scale, x and y.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnmovable.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.Arguments;
import com.facebook.newarch.react.bridge.WritableMap;
import com.facebook.newarch.react.uimanager.events.Event;

public final class MovableScaleEvent extends Event<MovableScaleEvent> {
    public final float positionX;
    public final float positionY;
    public final float scale;

    @Override
    @NonNull
    public final String getEventName() {
        return "onMovableScale";
    }

    /**
     * Takes the surface id first, matching the base Event order, unlike MovableChangeEvent, which
     * takes the view id first.
     */
    public MovableScaleEvent(int surfaceId, int viewId, float scale, float positionX, float positionY) {
        super(surfaceId, viewId);
        this.positionX = positionX;
        this.positionY = positionY;
        this.scale = scale;
    }

    @Override
    @Nullable
    protected final WritableMap getEventData() {
        WritableMap map = Arguments.createMap();
        map.putDouble("scale", this.scale);
        map.putDouble("x", this.positionX);
        map.putDouble("y", this.positionY);
        return map;
    }
}
