/*
 * Forwards each SurfaceHolder lifecycle callback to the matching static handler on MapViewImpl,
 * always passing the map view given at construction; surfaceChanged drops the format argument and
 * passes only width and height.
 */
package com.sankuai.meituan.mapsdk.core;

import android.view.SurfaceHolder;

public final class MapSurfaceCallback implements SurfaceHolder.Callback {

    public final MapViewImpl mapView;

    public MapSurfaceCallback(MapViewImpl mapView) {
        this.mapView = mapView;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        MapViewImpl.handleSurfaceCreated(this.mapView, holder);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        MapViewImpl.handleSurfaceChanged(this.mapView, holder, width, height);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        MapViewImpl.handleSurfaceDestroyed(this.mapView, holder);
    }
}
