/*
 * Handles a click on an info window's frame, which updateContent sets as its listener. It reports
 * the click to the map host as a MapOverlayHost, first with the marker wrapped in a MarkerProxy
 * and then with the clicked view's size and the window's offsets. It then clears those offsets.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import android.view.View;

import com.sankuai.meituan.mapsdk.maps.callback.MapHost;
import com.sankuai.meituan.mapsdk.maps.callback.MapOverlayHost;
import com.sankuai.meituan.mapsdk.maps.model.MarkerProxy;
import com.sankuai.meituan.mapsdk.mt.MarkerDelegate;

/**
 * 点击infowindow点击事件
 */
public final class InfoWindowClickListener implements View.OnClickListener {
    public final InfoWindow infoWindow;

    public InfoWindowClickListener(final InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    @Override
    public final void onClick(final View view) {
        // Nothing is reported when the marker has no map host or no marker implementation.
        final MapHost mapHost = ((MarkerDelegate) infoWindow.markerHost).getMapHost();
        if (mapHost == null || ((MarkerDelegate) infoWindow.markerHost).getMarker() == null) {
            return;
        }

        final MarkerProxy markerProxy = new MarkerProxy(((MarkerDelegate) infoWindow.markerHost).getMarker());
        ((MapOverlayHost)mapHost).onInfoWindowClick(markerProxy);
        ((MapOverlayHost)mapHost).onInfoWindowClickLocation(view.getWidth(), view.getHeight(), infoWindow.offsetX, infoWindow.offsetY);
        // The offsets are used for one report only, so the next click starts from zero unless they
        // are set again.
        infoWindow.offsetY = 0;
        infoWindow.offsetX = 0;
    }
}
