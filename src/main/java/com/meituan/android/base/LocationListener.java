package com.meituan.android.base;

import com.meituan.android.common.locate.MtLocation;

/**
 * 定位监听接口
 */
public interface LocationListener {

    /**
     * 定位成功的接口
     * @param location location信息
     */
    void onRequestLocationSucceeded(MtLocation location);

    /**
     * 定位失败的接口
     */
    void onRequestLocationFailed();
}
