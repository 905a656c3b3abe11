package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The outline of a hole cut out of a polygon.
 */
public class HoleOptions {

    private final List<LatLng> points = new ArrayList<>();

    public HoleOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
