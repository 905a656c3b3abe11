/*
 * Holds polygon settings and creates the polygon on a MapInstance from them in addToMap. Unlike
 * the marker, most setters here only store values, so changes reach the map only when the polygon
 * is added again. fillTexture is the exception and also updates a live polygon. removeFromMap
 * removes the live polygon but keeps its reference.
 */
package com.meituan.msi.lib.map.view.model;

import android.graphics.Color;

import com.google.gson.JsonObject;
import com.meituan.msi.util.DisplayUtil;
import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.HoleOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolygonProxy;

import java.util.List;

public class MsiPolygon implements IMsiMapElement {

    private int id;
    private JsonObject params;
    private PolygonProxy polygon;
    private List<LatLng> pointsList = null;
    private int fillColor = Color.GREEN;
    private int strokeColor = Color.GREEN;
    private float strokeWidth = DisplayUtil.computeValue(10f);
    private int level = 2;
    private int zIndex = 0;
    private boolean clickable = false;
    private boolean visible = true;
    private BitmapDescriptor texture = null;
    private List<HoleOptions> holes = null;
    /**
     * Always passed to the options; by default both entries are zero.
     */
    private int[] dashArray = {0, 0};

    private final MapInstance mtMap;

    public MsiPolygon(MapInstance mMap) {
        this.polygon = null;
        this.mtMap = mMap;
    }

    @Override
    public void addToMap() {
        // Every stored field is applied in one builder chain, and texture and holes are added only
        // when non-null.
        PolygonOptions options = new PolygonOptions()
                .addAll(pointsList)
                .fillColor(fillColor)
                .strokeColor(strokeColor)
                .strokeWidth(strokeWidth)
                .level(level)
                .clickable(clickable)
                .zIndex(zIndex)
                .visible(visible)
                .dashArray(dashArray);

        if (texture != null) {
            options.fillTexture(texture);
        }

        if (holes != null) {
            options.addHoles(holes);
        }

        // The proxy is kept for getPolygon, removeFromMap and fillTexture.
        polygon = mtMap.addPolygon(options);
    }

    /**
     * Updates a live polygon and stores the texture for the next addToMap; a null texture is
     * stored, so the next addToMap applies no texture.
     */
    public void fillTexture(BitmapDescriptor texture) {
        if (polygon != null) {
            polygon.setFillTexture(texture);
        }

        this.texture = texture;
    }

    @Override
    public void removeFromMap() {
        // The reference is not cleared, so getPolygon still returns the removed proxy.
        if (polygon != null) {
            polygon.remove();
        }
    }

    /**
     * This and the other plain setters only store values, which take effect at the next addToMap.
     */
    public void clickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void dashArray(int[] array) {
        this.dashArray = array;
    }

    public void fillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getId() {
        return id;
    }

    public JsonObject getParams() {
        return params;
    }

    public PolygonProxy getPolygon() {
        return polygon;
    }

    public void holes(List<HoleOptions> holes) {
        this.holes = holes;
    }

    public void id(int id) {
        this.id = id;
    }

    public void level(int level) {
        this.level = level;
    }

    public void pointsList(List<LatLng> pointsList) {
        this.pointsList = pointsList;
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
