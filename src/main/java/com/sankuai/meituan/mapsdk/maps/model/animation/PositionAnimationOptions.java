package com.sankuai.meituan.mapsdk.maps.model.animation;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * A marker moving from where it is to a target position.
 */
public class PositionAnimationOptions extends AnimationOptions {

    private final LatLng target;

    public PositionAnimationOptions(LatLng target) {
        this.target = target;
    }

    public LatLng getTarget() {
        return target;
    }

    @Override
    public int getAnimationType() {
        return TYPE_POSITION;
    }
}
