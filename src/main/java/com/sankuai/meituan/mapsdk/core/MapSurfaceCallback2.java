/*
 * Forwards SurfaceHolder.Callback2 events to static MapViewImpl handlers in the same way as the
 * plain callback, and also handles asynchronous redraw requests. Those requests are logged, the
 * renderer is handed the completion runnable, and then the map view's redraw handler runs.
 */
package com.sankuai.meituan.mapsdk.core;

import android.view.SurfaceHolder;

import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

public final class MapSurfaceCallback2 implements SurfaceHolder.Callback2 {

    public final MapViewImpl mapView;


    public MapSurfaceCallback2(MapViewImpl mapView) {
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

    @Override
    public final void surfaceRedrawNeeded(SurfaceHolder holder) {

    }

    @Override
    public final void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable runnable) {
        // The holder's identity hash keeps log lines from different surfaces apart.
        String methodName = "SurfaceHolder@" + Integer.toHexString(holder.hashCode()) + ".surfaceRedrawNeededAsync";
        // The unqualified hashCode() here is this callback object's own.
        LogUtil.logInfo("[Lifecycle]" + "MapViewImpl@" + Integer.toHexString(hashCode()) + "] " + methodName);
        // Under the Callback2 contract, the system waits for this runnable to run before showing
        // the frame, so the renderer takes over the job of calling it.
        this.mapView.renderer.redrawAsync(runnable);
        MapViewImpl.handleSurfaceRedrawNeeded(this.mapView, methodName);
    }
}
