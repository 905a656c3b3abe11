/*
 * Collects a heat map's settings through chained setters. Radius defaults to 30, alpha to 0.6 and
 * level to 2, while the weighted data, colours and start points stay null until set.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.List;

/**
 * The options of a heat map: weighted points, the radius each spreads over, the alpha and the
 * colour gradient (colours at start points 0..1). Setters return this for chaining.
 */
public class HeatOverlayOptions {

    private List<WeightedLatLng> weightedData;
    private int radius = 30;
    private float alpha = 0.6f;
    private int[] colors;
    private float[] startPoints;
    private int level = 2;

    public HeatOverlayOptions setWeightedData(List<WeightedLatLng> weightedData) {
        this.weightedData = weightedData;
        return this;
    }

    public List<WeightedLatLng> getWeightedData() {
        return weightedData;
    }

    public HeatOverlayOptions setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public int getRadius() {
        return radius;
    }

    public HeatOverlayOptions setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * colors and startPoints are kept as two separate arrays, and both are stored by reference,
     * not copied. Nothing here checks that their lengths match; for example, three colours with
     * two start points are accepted as they are.
     */
    public HeatOverlayOptions setColors(int[] colors) {
        this.colors = colors;
        return this;
    }

    public int[] getColors() {
        return colors;
    }

    public HeatOverlayOptions setStartPoints(float[] startPoints) {
        this.startPoints = startPoints;
        return this;
    }

    public float[] getStartPoints() {
        return startPoints;
    }

    public HeatOverlayOptions level(int level) {
        this.level = level;
        return this;
    }

    public int getLevel() {
        return level;
    }
}
