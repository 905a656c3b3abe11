package com.sankuai.meituan.mapsdk.maps;

/**
 * The settings a map session is created with.
 */
public class MapSettings {
}
