package com.meituan.msc.modules.api.map;

import com.meituan.msi.api.location.MsiLocation;

/**
 * 定位结果回调
 */
public interface MapLocationCallback {
    /**
     * 定位成功
     *
     * @param location  定位结果
     */
    void onSuccess(MsiLocation location);

    /**
     * 定位失败
     */
    void onFail();
}
