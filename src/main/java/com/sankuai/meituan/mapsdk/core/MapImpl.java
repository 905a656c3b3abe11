package com.sankuai.meituan.mapsdk.core;

import android.view.View;

/**
 * The map behind one map view. Only the view it draws in is held here so far; the map engine's
 * members come with the map core.
 */
public class MapImpl {
    private final View mapView;

    public MapImpl(View mapView) {
        this.mapView = mapView;
    }

    public View getMapView() {
        return mapView;
    }
}
