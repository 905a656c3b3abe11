/*
 * Holds the settings of one circle overlay and the raw JSON it came from. Setters only store
 * values. addToMap turns the current fields into circle options, adds them to the map instance and
 * keeps the returned wrapper, which removeFromMap removes and getCircle exposes. Unset fields keep
 * the defaults below: green fill, gray stroke, zero radius, level 2.
 */
package com.meituan.msi.lib.map.view.model;

import android.graphics.Color;

import com.google.gson.JsonObject;
import com.meituan.msi.util.DisplayUtil;
import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.CircleWrapper;

public class MsiCircle implements IMsiMapElement {

    private LatLng center = null;
    private int fillColor = Color.GREEN;
    private int strokeColor = Color.GRAY;
    private float strokeWidth = DisplayUtil.computeValue(10f);
    private double radius = 0;
    private CircleWrapper circle = null;

    private int level = 2;
    private int zIndex = 0;
    private boolean visible = true;
    private final MapInstance map;

    /**
     * The JSON entry this circle was built from, kept for callers through getParams.
     */
    private JsonObject params;

    public MsiCircle(MapInstance map) {
        this.map = map;
    }

    @Override
    public void addToMap() {
        CircleOptions options = new CircleOptions()
                .center(center)
                .radius(radius)
                .strokeWidth(strokeWidth)
                .fillColor(fillColor)
                .strokeColor(strokeColor)
                .level(level)
                .visible(visible)
                .zIndex(zIndex);
        // A null result is left in circle; the converter checks getCircle afterwards to report a
        // map error. Each call adds a new circle and replaces this reference, so removeFromMap
        // reaches only the latest one.
        circle = map.addCircle(options);
    }

    @Override
    public void removeFromMap() {
        if (circle != null) {
            circle.remove();
        }
    }

    public void center(LatLng center) {
        this.center = center;
    }

    public void fillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public CircleWrapper getCircle() {
        return circle;
    }

    public JsonObject getParams() {
        return params;
    }

    public void level(int level) {
        this.level = level;
    }

    public void radius(double radius) {
        this.radius = radius;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    public void strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void visible(boolean visible) {
        this.visible = visible;
    }

    public void zIndex(int zIndex) {
        this.zIndex = zIndex;
    }

}
