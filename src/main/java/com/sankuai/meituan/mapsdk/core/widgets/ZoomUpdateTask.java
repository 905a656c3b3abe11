/*
 * Runnable that passes a camera position's zoom level to the zoom delegate of a WidgetController.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

public final class ZoomUpdateTask implements Runnable {
    public final WidgetController mapView;
    public final CameraPosition cameraPosition;

    @Override
    public final void run() {
        // The delegate is read when the task runs, not when it is built, and a null delegate skips
        // the update.
        final ZoomDelegate delegate = mapView.zoomDelegate;
        if (delegate != null) {
            delegate.onZoomChanged(cameraPosition.zoom);
        }
    }

    public ZoomUpdateTask(WidgetController mapView, CameraPosition cameraPosition) {
        this.mapView = mapView;
        this.cameraPosition = cameraPosition;
    }
}
