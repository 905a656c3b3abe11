/*
 * Collects an arrow's points one add call at a time, in the order of the calls. Width defaults to
 * 10 and level to 2.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of an arrow drawn along points: its width and layer.
 */
public class ArrowOptions {

    private final List<LatLng> points = new ArrayList<>();
    private float width = 10f;
    private int level = 2;

    public ArrowOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /**
     * Returns the live list, not a copy, so anything added or removed through it changes these
     * options.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    public ArrowOptions width(float width) {
        this.width = width;
        return this;
    }

    public float getWidth() {
        return width;
    }

    public ArrowOptions setLevel(int level) {
        this.level = level;
        return this;
    }

    public int getLevel() {
        return level;
    }
}
