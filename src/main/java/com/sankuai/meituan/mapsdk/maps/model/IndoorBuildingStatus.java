package com.sankuai.meituan.mapsdk.maps.model;

/**
 * How an indoor building shows: status unknown, as normal map content, or selected in the
 * overview.
 */
public enum IndoorBuildingStatus {
    INDOOR_STATUS_UNKNOWN,
    INDOOR_STATUS_NORMAL,
    INDOOR_STATUS_OVERVIEW_SELECTED
}
