/*
 * Holds the settings for an arc between two points: the geometry is fixed at construction, while
 * stroke, visibility and layering stay changeable. The constructor that was used shows in the
 * fields. The angle form leaves passPoint null, and the three-point form sets angle to NaN. A
 * reader can therefore tell the two apart by testing passPoint for null, or angle with
 * Float.isNaN.
 */
package com.sankuai.meituan.mapsdk.maps.model;

/**
 * The options of an arc: from start to end, either bending by an angle or passing through a
 * third point, with its stroke, layer and visibility. Setters return this for chaining.
 */
public class ArcOptions {

    private final LatLng startPoint;
    private final LatLng passPoint;
    private final LatLng endPoint;
    /**
     * NaN marks an arc built through a pass point; test it with Float.isNaN, because NaN never
     * equals itself, so angle == Float.NaN is always false.
     */
    private final float angle;
    private float strokeWidth = 5f;
    /**
     * Opaque black in ARGB: the alpha byte is 0xFF and the three colour bytes are zero.
     */
    private int strokeColor = 0xFF000000;
    private boolean visible = true;
    private float zIndex;
    /**
     * Defaults to 2, the same default level that CircleOptions, ArrowOptions, HeatOverlayOptions
     * and MarkerOptions use.
     */
    private int level = 2;

    public ArcOptions(LatLng startPoint, LatLng endPoint, float angle) {
        this.startPoint = startPoint;
        this.passPoint = null;
        this.endPoint = endPoint;
        this.angle = angle;
    }

    public ArcOptions(LatLng startPoint, LatLng passPoint, LatLng endPoint) {
        this.startPoint = startPoint;
        this.passPoint = passPoint;
        this.endPoint = endPoint;
        this.angle = Float.NaN;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public LatLng getPassPoint() {
        return passPoint;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public float getAngle() {
        return angle;
    }

    public ArcOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public ArcOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public ArcOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public ArcOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public ArcOptions level(int level) {
        this.level = level;
        return this;
    }

    public int getLevel() {
        return level;
    }
}
