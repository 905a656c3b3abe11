package com.sankuai.waimai.irmo.canvas.container;

/**
 * 动效加载状态回调
 */
public interface LoadCallback {

    /**
     * 动效代码执行成功的回调。
     */
    void onReady();

    /**
     * 加载失败的回调。
     *
     * @param errorCode 错误代码
     * @param errorMsg  错误信息描述
     */
    void onError(int errorCode, String errorMsg);
}
