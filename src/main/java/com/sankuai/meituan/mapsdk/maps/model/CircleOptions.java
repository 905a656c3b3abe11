/*
 * Collects a circle's settings through chained setters and plain getters, and no setter checks its
 * value. The defaults are a stroke width of 10, an opaque black stroke, both alphas at 1, level 2,
 * visible and zIndex 0. The centre stays null and the radius 0 until they are set.
 */
package com.sankuai.meituan.mapsdk.maps.model;

/**
 * The options of a circle: centre and radius in metres, fill and stroke, with their own alphas,
 * layer and visibility. Setters return this for chaining.
 */
public class CircleOptions {

    private LatLng center;
    /**
     * Stored as given, so a radius of zero or a negative radius passes through unchanged.
     */
    private double radius;
    private float strokeWidth = 10f;
    private int strokeColor = 0xFF000000;
    /**
     * Defaults to 0, and an ARGB int of 0 has alpha 0, so a circle with no fillColor call has a
     * fully transparent fill.
     */
    private int fillColor;
    /**
     * circleAlpha and circleStrokeAlpha are stored apart from the alpha byte inside fillColor and
     * strokeColor; setting one does not change the other.
     */
    private float circleAlpha = 1f;
    private float circleStrokeAlpha = 1f;
    private int level = 2;
    private boolean visible = true;
    private float zIndex;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public double getRadius() {
        return radius;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public CircleOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public CircleOptions circleAlpha(float circleAlpha) {
        this.circleAlpha = circleAlpha;
        return this;
    }

    public float getCircleAlpha() {
        return circleAlpha;
    }

    public CircleOptions circleStrokeAlpha(float circleStrokeAlpha) {
        this.circleStrokeAlpha = circleStrokeAlpha;
        return this;
    }

    public float getCircleStrokeAlpha() {
        return circleStrokeAlpha;
    }

    public CircleOptions level(int level) {
        this.level = level;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }
}
