/*
 * Single no-argument callback, invoked when a frame's drawing cost is reported.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * 帧绘制耗时回调接口。
 */
public interface DrawFrameCostListener {
    void onFrameCostReported();
}
