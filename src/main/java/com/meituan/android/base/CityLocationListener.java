package com.meituan.android.base;

/**
 * 处理用户定位操作
 */
public interface CityLocationListener extends LocationListener {

    /**
     * 定位成功，返回cityId
     */
    void onRequestLocateCitySucceeded(long cityId);

    /**
     * 定位失败
     */
    void onRequestLocateCityFailed();
}
