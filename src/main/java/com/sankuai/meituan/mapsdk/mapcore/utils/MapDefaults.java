/*
 * Holds the default map centres and the default coordinate type as shared constants.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import com.sankuai.meituan.mapsdk.maps.model.CoordType;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * 地图默认中心点与默认坐标类型。
 */
public final class MapDefaults {

    public static final LatLng BEIJING_CENTER = new LatLng(39.90921, 116.397486);

    /**
     * Chosen instead of BEIJING_CENTER by MapSdkConfig.withDefaultCamera when the coordinate
     * type's ordinal is 2.
     */
    public static final LatLng BEIJING_CENTER_ALT = new LatLng(39.907808736524586, 116.39124480837441);

    public static final CoordType DEFAULT_MAP_TYPE;

    static {
        new LatLng(22.31934431972942, 114.16934734218363);
        new LatLng(22.316595208938224, 114.17431455419867);
        DEFAULT_MAP_TYPE = CoordType.DEFAULT;
    }
}
