/*
 * Holds the settings for one heat overlay until addToMap builds HeatOverlayOptions from them and
 * asks the map instance to create the overlay. The setters only store values, so changing one
 * after addToMap does not update an overlay that is already on the map. Fields left unset keep
 * defaults of alpha 0.6, radius 30, and a blue, green, red gradient starting at 0.3, 0.5 and 0.8.
 */
package com.meituan.msi.lib.map.view.model;

import android.graphics.Color;

import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.WeightedLatLng;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlayWrapper;

import java.util.List;

public class MsiHeatOverlay implements IMsiMapElement {
    /**
     * Null until addToMap runs, and still null if the map returns none. The converter checks this
     * through getHeatOverlay, and removeFromMap checks it before removing.
     */
    private HeatOverlayWrapper heatOverlay = null;
    private List<WeightedLatLng> weightedData = null;
    private float alpha = 0.6f;
    private int radius = 30;
    private int[] colors = {Color.BLUE, Color.GREEN, Color.RED};
    private float[] startPoints = {0.3f, 0.5f, 0.8f};

    private int id = -1;
    private final MapInstance map;

    public MsiHeatOverlay(MapInstance map) {
        this.map = map;
    }

    @Override
    public void addToMap() {
        // Every setting is read at this moment, so all setters must be called before this line to
        // take effect.
        HeatOverlayOptions heatOverlayOptions = new HeatOverlayOptions().setWeightedData(weightedData).setRadius(radius).setAlpha(alpha).setColors(colors).setStartPoints(startPoints);
        heatOverlay = map.addHeatOverlay(heatOverlayOptions);
    }

    @Override
    public void removeFromMap() {
        if (heatOverlay != null) {
            heatOverlay.remove();
        }
    }

    public void alpha(float alpha) {
        this.alpha = alpha;
    }

    public void colors(int[] colors) {
        this.colors = colors;
    }

    public HeatOverlayWrapper getHeatOverlay() {
        return heatOverlay;
    }

    public void id(int id) {
        this.id = id;
    }

    public void radius(int radius) {
        this.radius = radius;
    }

    public void startPoints(float[] startPoints) {
        this.startPoints = startPoints;
    }

    public void weightedData(List<WeightedLatLng> weightedData) {
        this.weightedData = weightedData;
    }
}
