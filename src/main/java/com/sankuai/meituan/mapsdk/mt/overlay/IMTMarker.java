package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;

/**
 * A marker of the in-house map, as its info window sees it.
 */
public interface IMTMarker extends IMarker {

    /** The size of the info window view shown over the map. */
    void setViewCalloutSize(int width, int height);

    /** The info window drawn into an image, which the engine shows with the marker. */
    void setInfoWindowImage(BitmapDescriptor image);
}
