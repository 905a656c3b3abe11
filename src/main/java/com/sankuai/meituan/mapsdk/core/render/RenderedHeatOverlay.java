/*
 * Holds a heat map's options. Its points are read out of the weighted data on demand, and an
 * update swaps in a whole new options object. Z-index and visibility come from the base element,
 * not from the options.
 */
package com.sankuai.meituan.mapsdk.core.render;

import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.interfaces.IHeatOverlay;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.WeightedLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a heat map of the native render engine: it keeps its options and draws nothing.
 */
public class RenderedHeatOverlay extends RenderedElement implements IHeatOverlay {

    private HeatOverlayOptions options;

    public RenderedHeatOverlay(MapInstance map, String id, HeatOverlayOptions options) {
        super(map, id);
        this.options = options;
    }

    @Override
    public List<LatLng> getPoints() {
        // A new list is built on each call and the weights are dropped. With no weighted data the
        // list is empty rather than null, and editing it leaves the overlay unchanged.
        List<LatLng> points = new ArrayList<>();
        if (options.getWeightedData() != null) {
            for (WeightedLatLng w : options.getWeightedData()) {
                points.add(w.latLng);
            }
        }
        return points;
    }

    @Override
    public int getRadius() {
        return options.getRadius();
    }

    @Override
    public void updateHeatOverlay(HeatOverlayOptions heatOverlayOptions) {
        // A null update is ignored, and the current options stay.
        if (heatOverlayOptions != null) {
            options = heatOverlayOptions;
        }
    }
}
