package com.sankuai.meituan.mapsdk.core;

import android.view.View;

import com.sankuai.meituan.mapsdk.maps.listener.OnMapLoadedListener;

/**
 * The map behind one map view. Only the view it draws in is held here so far; the map engine's
 * members come with the map core.
 */
public class MapImpl {
    private final View mapView;
    /** Whether the map has loaded; a listener set before that waits here until it has. */
    public boolean mapLoaded;
    public OnMapLoadedListener onMapLoadedListener;

    public MapImpl(View mapView) {
        this.mapView = mapView;
    }

    public View getMapView() {
        return mapView;
    }
}
