package com.sankuai.meituan.mapsdk.mtmapadapter;

/**
 * Layout resource ids of the map adapter's info windows.
 */
public final class MapAdapterLayouts {

    public static final int mtmapsdk_info_window_box = R.layout.mtmapsdk_info_window_box;
    public static final int mtmapsdk_infowindow_content = R.layout.mtmapsdk_infowindow_content;

    private MapAdapterLayouts() {
    }
}
