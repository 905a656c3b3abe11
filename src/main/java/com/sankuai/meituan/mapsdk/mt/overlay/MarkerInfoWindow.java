/*
 * Turns the info window into an image on the marker. It builds the views as the base class does,
 * draws the frame into a bitmap, and sets that bitmap as the marker's info window image.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sankuai.meituan.mapsdk.mapcore.utils.DeviceCapabilities;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.mt.MarkerDelegate;

public final class MarkerInfoWindow extends InfoWindow {

    public MarkerInfoWindow(MarkerOptions options) {

    }

    /**
     * 为了marker能正常显示infoWindow,必须将infoWindow 渲染成一个BitmapDescriptor
     */
    @Override
    public final void updateContent() {
        // The base update runs first, so the frame holds the measured content before it is drawn.
        super.updateContent();
        Bitmap map;
        map = DeviceCapabilities.createBitmapFromView(frameLayout);
        if (map == null) {
            // If drawing gives no bitmap, a 1×1 transparent bitmap is used instead.
            int[] color = {Color.TRANSPARENT};
            map = Bitmap.createBitmap(color, 1, 1, Bitmap.Config.ARGB_8888);
        }
        final IMTMarker marker = ((MarkerDelegate) markerHost).getMarker();
        // Without a marker the bitmap is dropped and nothing is set.
        if (marker == null) {
            return;
        }
        marker.setInfoWindowImage(BitmapDescriptorFactory.createDescriptor(map));
    }
}
