package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.maps.interfaces.BoundsProvider;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

/**
 * The part of the map a view shows: the coordinates of its four corners and the bounds that hold
 * them all.
 */
public final class VisibleRegionQuad implements BoundsProvider {
    public final LatLng topLeft;
    public final LatLng topRight;
    public final LatLng bottomLeft;
    public final LatLng bottomRight;
    public final LatLngBounds bounds;

    public VisibleRegionQuad(LatLng topLeft, LatLng topRight, LatLng bottomLeft, LatLng bottomRight, LatLngBounds bounds) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
        this.bounds = bounds;
    }

    @Override
    public LatLngBounds getBounds() {
        return bounds;
    }
}
