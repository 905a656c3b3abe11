package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

/**
 * 提供边界信息的接口
 */
public interface BoundsProvider {
    /**
     * 获取对象的地理边界
     *
     * @return 返回对象的地理边界
     */
    LatLngBounds getBounds();

}
