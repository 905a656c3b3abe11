/*
 * Keeps a circle's state in a CircleOptions object that the setters change in place. Unlike the
 * arc and polyline, it does not extend the shared base element: z-index and visibility are read
 * and written through the options themselves, so one object holds nearly all of the circle's
 * state. Containment is tested by distance on the earth against the radius in metres, and removal
 * asks the owning map to drop the circle by id.
 */
package com.sankuai.meituan.mapsdk.core.render;

import android.location.Location;

import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.interfaces.ICircle;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * Stand-in for a circle of the native render engine: it keeps its options and draws nothing.
 */
public class RenderedCircle implements ICircle {

    private final MapInstance map;
    private final String id;
    private final CircleOptions options;
    /**
     * The mask flag lives only here, not in the options.
     */
    private boolean mask;

    public RenderedCircle(MapInstance map, String id, CircleOptions options) {
        this.map = map;
        this.id = id;
        // A null options is replaced by a fresh CircleOptions, so the getters and setters never
        // dereference null.
        this.options = options == null ? new CircleOptions() : options;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public float getZIndex() {
        return options.getZIndex();
    }

    @Override
    public void setZIndex(float f) {
        options.zIndex(f);
    }

    @Override
    public boolean isVisible() {
        return options.isVisible();
    }

    @Override
    public void setVisible(boolean z) {
        options.visible(z);
    }

    @Override
    public void remove() {
        // Removal goes through the map by id; this object keeps its state and can still be read
        // afterwards.
        map.removeElement(id);
    }

    /** Whether the point lies within radius metres of the centre. */
    @Override
    public boolean contains(LatLng latLng) {
        LatLng c = options.getCenter();
        if (c == null || latLng == null) {
            return false;
        }
        float[] d = new float[1];
        // Location.distanceBetween writes the distance in metres, measured on the WGS84 ellipsoid,
        // into d[0]. For example, two points 0.001 degrees of latitude apart are about 111 metres
        // apart, so a circle of radius 100 does not contain the other point.
        Location.distanceBetween(c.latitude, c.longitude, latLng.latitude, latLng.longitude, d);
        // The edge counts as inside: a point exactly radius metres away is contained.
        return d[0] <= options.getRadius();
    }

    @Override
    public LatLng getCenter() {
        return options.getCenter();
    }

    @Override
    public int getFillColor() {
        return options.getFillColor();
    }

    @Override
    public double getRadius() {
        return options.getRadius();
    }

    @Override
    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    @Override
    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }

    @Override
    public boolean isMask() {
        return mask;
    }

    @Override
    public void setCenter(LatLng latLng) {
        options.center(latLng);
    }

    @Override
    public void setFillColor(int i) {
        options.fillColor(i);
    }

    @Override
    public void setLevel(int i) {
        options.level(i);
    }

    @Override
    public void setMask(boolean z) {
        mask = z;
    }

    @Override
    public void setRadius(double d) {
        options.radius(d);
    }

    @Override
    public void setStrokeColor(int i) {
        options.strokeColor(i);
    }

    @Override
    public void setStrokeWidth(float f) {
        options.strokeWidth(f);
    }
}
