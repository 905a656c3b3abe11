package com.sankuai.meituan.mapsdk.mtmapadapter;

/**
 * Drawable resource ids of the map adapter.
 */
public final class MapAdapterResources {

    public static final int mtmapsdk_map_logo = R.drawable.mtmapsdk_map_logo;

    private MapAdapterResources() {
    }
}
