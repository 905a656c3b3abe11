package com.sankuai.meituan.mapsdk.maps;

/**
 * A map, as a map container hands it out (MapContainer.getMap).
 */
public interface BaseMap {
}
