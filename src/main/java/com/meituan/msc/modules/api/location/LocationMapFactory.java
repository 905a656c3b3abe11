package com.meituan.msc.modules.api.location;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.api.map.MapApi;

/**
 * 负责创建 LocationMap
 */
public interface LocationMapFactory {

    /**
     * @return 创建一个新的map
     */
    @NonNull
    MapApi create();
}
