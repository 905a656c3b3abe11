/*
 * Defaults for a request setup that subclasses override one hook at a time: Shark, mock,
 * statistics and risk are off, OK mock is on, and no Rx interceptors are given.
 */
package com.sankuai.meituan.kernel.net;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

/**
 * 网络请求配置，子类可覆盖各项默认值
 */
public abstract class NetConfig {

    /**
     * 构建OkHttpClient时的回调，可对builder进行额外配置
     */
    public void onOkHttpBuild(@NonNull OkHttpClient.Builder builder) {
        // By default the OkHttp builder is left untouched.
        return;
    }

    public boolean enableShark() {
        return false;
    }

    public boolean enableOkMock() {
        return true;
    }

    public boolean enableMock() {
        return false;
    }

    public Object[] getRxInterceptors() {
        return null;
    }

    public boolean disableStatistics() {
        return false;
    }

    public boolean enableRisk() {
        return false;
    }
}
