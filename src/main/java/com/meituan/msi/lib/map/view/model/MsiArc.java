/*
 * Holds the settings of one arc drawn on a map and turns them into arc options for the map
 * instance passed in. Setters only store values, and nothing reaches the map until addToMap runs.
 * addToMap builds the options from the current fields and keeps the returned wrapper, so
 * removeFromMap and getArc can reach the drawn arc. The arc is shaped either by start point, end
 * point and angle, or by start, pass and end points.
 */
package com.meituan.msi.lib.map.view.model;

import android.graphics.Color;

import com.meituan.msi.util.DisplayUtil;
import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.model.ArcOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.ArcWrapper;

import java.util.Objects;

public class MsiArc implements IMsiMapElement {

    private LatLng startPoint = null;
    private LatLng passPoint = null;
    private LatLng endPoint = null;
    private float width = DisplayUtil.computeValue(5f);
    private int color = Color.BLACK;
    /**
     * Float.MAX_VALUE marks the angle as unset; any other value makes addToMap use the angle form
     * and ignore passPoint.
     */
    private float angle = Float.MAX_VALUE;
    private ArcWrapper arc = null;
    private boolean visible = true;
    private float zIndex = 0;
    private int level = 2;

    private final MapInstance mtMap;

    public MsiArc(MapInstance map) {
        mtMap = map;
    }

    @Override
    public void addToMap() {
        // Both ends are required in either form; without them no arc is added and arc keeps its
        // previous value.
        if (startPoint == null || endPoint == null) {
            return;
        }
        ArcOptions options;
        if (angle != Float.MAX_VALUE) {
            options = new ArcOptions(startPoint, endPoint, angle);
        } else if (passPoint == null) {
            return;
        } else {
            options = new ArcOptions(startPoint, passPoint, endPoint);
        }
        options.strokeWidth(width)
                .strokeColor(color)
                .visible(visible)
                .zIndex(zIndex)
                .level(level);
        arc = mtMap.addArc(options);
    }

    public void level(String level) {
        Objects.requireNonNull(level);
        // Any string other than the two known names gives level 2, the same as the field's
        // starting value.
        switch (level) {
            case "abovebuildings":
                this.level = 1;
                break;
            case "aboveroads":
                this.level = 0;
                break;
            default:
                this.level = 2;
                break;
        }
    }

    @Override
    public void removeFromMap() {
        if (arc != null) {
            arc.remove();
        }
    }

    public void angle(float angle) {
        this.angle = angle;
    }

    public void color(int color) {
        this.color = color;
    }

    public void endPoint(LatLng endPoint) {
        this.endPoint = endPoint;
    }

    public ArcWrapper getArc() {
        return arc;
    }

    public void passPoint(LatLng passPoint) {
        this.passPoint = passPoint;
    }

    public void startPoint(LatLng startPoint) {
        this.startPoint = startPoint;
    }

    public void visible(boolean visible) {
        this.visible = visible;
    }

    public void width(float width) {
        this.width = width;
    }

    public void zIndex(float zIndex) {
        this.zIndex = zIndex;
    }

}
