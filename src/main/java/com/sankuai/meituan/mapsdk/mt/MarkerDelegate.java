package com.sankuai.meituan.mapsdk.mt;

import com.sankuai.meituan.mapsdk.maps.MapInstance;
import com.sankuai.meituan.mapsdk.maps.callback.InfoWindowAdapter;
import com.sankuai.meituan.mapsdk.maps.callback.MapHost;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTMarker;
import com.sankuai.meituan.mapsdk.mt.overlay.MTMarker;

/**
 * A marker's link to its map: the info window reaches the map's container, adapter and host
 * through it.
 */
public class MarkerDelegate implements MTMarker.MarkerHost {

    private final MapInstance map;
    private final IMTMarker marker;

    public MarkerDelegate(MapInstance map, IMTMarker marker) {
        this.map = map;
        this.marker = marker;
    }

    public MapContainer getMapContainer() {
        return map.getMapContainer();
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return map.getInfoWindowAdapter();
    }

    /** The marker, or null once it is off the map. */
    public IMTMarker getMarker() {
        return map.getElement(marker.getId()) == marker ? marker : null;
    }

    public MapHost getMapHost() {
        return map.getMapHost();
    }
}
