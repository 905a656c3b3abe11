package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * Whose zoom scale the map follows.
 */
public enum ZoomMode {
    MEITUAN,
    TENCENT,
    AMAP
}
