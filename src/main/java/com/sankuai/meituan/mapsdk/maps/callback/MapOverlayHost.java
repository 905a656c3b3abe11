package com.sankuai.meituan.mapsdk.maps.callback;

import com.sankuai.meituan.mapsdk.maps.model.MarkerProxy;

/**
 * Hears clicks on the map's overlays: a marker's info window, then where in it (the window's
 * size and the touch's offset inside it).
 */
public interface MapOverlayHost extends MapHost {

    void onInfoWindowClick(MarkerProxy marker);

    void onInfoWindowClickLocation(int width, int height, int offsetX, int offsetY);
}
