package com.sankuai.meituan.mapsdk.maps.model.animation;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * A polyline drawn progressively from the end point named by directionPoint.
 */
public class PolylineAnimationOptions extends AnimationOptions {

    private final LatLng directionPoint;

    public PolylineAnimationOptions(LatLng directionPoint) {
        this.directionPoint = directionPoint;
    }

    public LatLng getDirectionPoint() {
        return directionPoint;
    }

    @Override
    public int getAnimationType() {
        return TYPE_POLYLINE;
    }
}
