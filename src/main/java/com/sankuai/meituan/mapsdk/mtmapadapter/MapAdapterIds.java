package com.sankuai.meituan.mapsdk.mtmapadapter;

/**
 * View ids in the map adapter's info window layout.
 */
public final class MapAdapterIds {

    public static final int infowindow_title = R.id.infowindow_title;
    public static final int infowindow_description = R.id.infowindow_description;

    private MapAdapterIds() {
    }
}
