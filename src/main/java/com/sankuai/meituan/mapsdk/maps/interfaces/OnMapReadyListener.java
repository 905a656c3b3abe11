package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.MapInstance;

/**
 * 地图初始化完成回调。
 */
public interface OnMapReadyListener {

    /**
     * 地图初始化完成时回调。
     *
     * @param instance 地图实例。
     */
    void onMapReady(MapInstance instance);
}
