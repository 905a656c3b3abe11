/*
 * Declares the network-library entry point: init receives the application and environment, call
 * factories are built from a NetConfig, a NoSharkNetConfig or a URL, and single raw calls from a
 * NetRequest.
 */
package com.sankuai.meituan.kernel.net;

import androidx.annotation.NonNull;

/**
 * 通过serviceloader框架加载该服务来进行网络库的引入
 */
public interface INetFactory {

    /**
     * 根据{@link NetConfig} 创建请求工厂
     */
    com.sankuai.meituan.retrofit2.raw.RawCall.Factory newCallFromConfig(@NonNull NetConfig config);

    void init(NetInitParams params);

    com.sankuai.meituan.retrofit2.raw.RawCall.Factory newCallByUrl(final String url);

    com.sankuai.meituan.retrofit2.raw.RawCall.Factory newCallFromNoSharkConfig(@NonNull NoSharkNetConfig config);
    /**
     * 流量统计监听
     */
    ReportListener getStatsListener();

    /**
     * 当前网络库是否准备好
     */
    boolean isNetReady();

    /**
     * 根据请求创建新的请求工厂
     */
    com.sankuai.meituan.retrofit2.raw.RawCall newRawCall(@NonNull NetRequest req);
}
