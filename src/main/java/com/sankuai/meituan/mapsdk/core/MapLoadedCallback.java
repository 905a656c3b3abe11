package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.maps.listener.OnMapLoadedListener;

/**
 * Runnable that delivers or parks the map-loaded listener depending on whether the map has already
 * loaded.
 */
public final class MapLoadedCallback implements Runnable {
    public final MapImpl mapImpl;
    public final OnMapLoadedListener callback;

    public MapLoadedCallback(MapImpl mapImpl, OnMapLoadedListener callback) {
        this.mapImpl = mapImpl;
        this.callback = callback;
    }

    // Notifies the listener right away if the map is already loaded, otherwise keeps it for later.
    @Override
    public final void run() {
        if (this.mapImpl.mapLoaded) {
            OnMapLoadedListener onMapLoadedListener = this.callback;
            if (onMapLoadedListener != null) {
                onMapLoadedListener.onMapLoaded();
                return;
            }
        }
        // Also reached when the map is loaded but the callback is null, which clears any stored
        // listener.
        this.mapImpl.onMapLoadedListener = this.callback;
    }
}
