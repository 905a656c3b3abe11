package com.sankuai.meituan.mapsdk;

import com.sankuai.meituan.mapsdk.mtmapadapter.R;

/**
 * Image resource ids of the map SDK: the default marker and the location dot.
 */
public final class MapSdkResources {

    public static final int marker_default = R.drawable.marker_default;
    public static final int mtmapsdk_default_location = R.drawable.mtmapsdk_default_location;

    private MapSdkResources() {
    }
}
