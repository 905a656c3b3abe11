package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.content.Context;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.BaseMap;

/**
 * 地图视图容器
 */
public interface MapContainer {

    /**
     * 获取内部地图视图
     *
     * @param context 上下文
     * @return 内部地图视图
     */
    View getInnerMapView(Context context);

    /**
     * 获取地图实例
     *
     * @return 地图实例
     */
    BaseMap getMap();

    /**
     * Unlike getInnerMapView, this returns the SDK's own MapView interface rather than an Android
     * View.
     */
    MapView getMapView();

    int getMapType();

    /**
     * The cache clear state is reported as a plain int and needs a Context to read.
     */
    int getCacheClearState(Context context);
}
