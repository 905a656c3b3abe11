package com.sankuai.meituan.kernel.net;

import androidx.annotation.NonNull;

/**
 * 通过serviceloader框架加载该服务来进行网络库的引入
 */
public interface INetFactory {

    /**
     * 根据{@link NetConfig} 创建请求工厂
     */
    com.sankuai.meituan.retrofit2.raw.c_2.a_2 newCallFromConfig(@NonNull NetConfig config);

    void init(NetInitParams params);

    com.sankuai.meituan.retrofit2.raw.c_2.a_2 newCallByUrl(final String url);

    /**
     * Returns a different type from newCallFromConfig, even though NoSharkNetConfig is itself a
     * NetConfig.
     */
    com.sankuai.meituan.retrofit2.raw.a_2.a_3 newCallFromNoSharkConfig(@NonNull NoSharkNetConfig config);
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
    com.sankuai.meituan.retrofit2.raw.e_2.a_2 newRawCall(@NonNull NetRequest req);
}
