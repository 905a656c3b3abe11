package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * 回调接口，用于在复用的 MapView 首帧渲染完成时触发。
 */
public interface OnReusedMapRenderListener {
    /**
     * 在复用的 MapView 首帧渲染完成时调用。
     */
    void onReusedMapFirstRenderFinish();
}
