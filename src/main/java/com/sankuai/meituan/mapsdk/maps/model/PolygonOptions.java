/*
 * Holds a polygon's outline, holes and drawing settings in one mutable object that is handed over
 * whole. Each setter stores its argument unchecked and returns the same instance, and each getter
 * returns what was stored. The point and hole lists are created once and only grow. Both getters
 * return those live lists, so edits made through them change the options. Defaults are a stroke
 * colour of 0xFF000000, a stroke width of 10, level 2, visible, not clickable, fill colour 0, and
 * no texture or dash array.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a polygon: its outline and holes, fill (colour or texture), stroke (colour,
 * width, dash), layer and behaviour. Setters return this for chaining.
 */
public class PolygonOptions {

    /**
     * Final, so getPoints hands out the same list for the object's whole life, in the order points
     * were added.
     */
    private final List<LatLng> points = new ArrayList<>();
    private final List<HoleOptions> holes = new ArrayList<>();
    private int fillColor;
    /**
     * Stored apart from fillColor; setting a texture leaves the colour as it was, and the reverse
     * also holds.
     */
    private BitmapDescriptor fillTexture;
    private int strokeColor = 0xFF000000;
    private float strokeWidth = 10f;
    /**
     * Null until dashArray is called; the caller's array is kept by reference, so later writes to
     * it show through getDashArray.
     */
    private int[] dashArray;
    private int level = 2;
    private boolean clickable;
    private float zIndex;
    private boolean visible = true;

    /**
     * Appends in iteration order and keeps nulls and duplicates; a null iterable is skipped
     * without throwing. Calls add up: adding three points and then two gives five.
     */
    public PolygonOptions addAll(Iterable<LatLng> latLngs) {
        if (latLngs != null) {
            for (LatLng latLng : latLngs) {
                points.add(latLng);
            }
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * The given list's elements are copied into holes, but the HoleOptions objects are shared, so
     * changes to one still show here.
     */
    public PolygonOptions addHoles(List<HoleOptions> holeOptions) {
        if (holeOptions != null) {
            holes.addAll(holeOptions);
        }
        return this;
    }

    public List<HoleOptions> getHoles() {
        return holes;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public PolygonOptions fillTexture(BitmapDescriptor fillTexture) {
        this.fillTexture = fillTexture;
        return this;
    }

    public BitmapDescriptor getFillTexture() {
        return fillTexture;
    }

    public PolygonOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public PolygonOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public PolygonOptions dashArray(int[] dashArray) {
        this.dashArray = dashArray;
        return this;
    }

    public int[] getDashArray() {
        return dashArray;
    }

    public PolygonOptions level(int level) {
        this.level = level;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public PolygonOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public PolygonOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public PolygonOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }
}
