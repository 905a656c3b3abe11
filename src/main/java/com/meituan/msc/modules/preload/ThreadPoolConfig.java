/*
 * Carries one business preload request: the appId, the business name (PreloadManager passes the
 * preload source here) and the EngineCallback that gets the engine or failure.
 */
package com.meituan.msc.modules.preload;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * 一次业务预加载的请求：appId、业务名与引擎回调。
 */
public class ThreadPoolConfig {
    /** 预加载引擎的结果 */
    public interface EngineCallback {
        void onSuccess(MSCEngine engine);

        void onFailure(Throwable t);
    }

    public final String logTag = "BizPreload";
    public final String appId;
    public final String bizName;
    public final EngineCallback callback;

    public ThreadPoolConfig(String appId, String bizName, EngineCallback callback) {
        this.appId = appId;
        this.bizName = bizName;
        this.callback = callback;
    }
}
