package com.sankuai.meituan.mapsdk.maps.model;

/** A point with double coordinates: screen pixels or projected metres. */
public class PointD {

    public double x;
    public double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
