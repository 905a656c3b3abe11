package com.sankuai.meituan.mapsdk.maps.listener;

/**
 * Called once the map has loaded.
 */
public interface OnMapLoadedListener {

    void onMapLoaded();
}
