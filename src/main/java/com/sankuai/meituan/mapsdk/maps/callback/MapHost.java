package com.sankuai.meituan.mapsdk.maps.callback;

/**
 * The host a map hands its events to; set on the map with MapInstance.setMapHost.
 */
public interface MapHost {
}
