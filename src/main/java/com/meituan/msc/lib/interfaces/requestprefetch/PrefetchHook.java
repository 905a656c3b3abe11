package com.meituan.msc.lib.interfaces.requestprefetch;

/**
 * 宿主接管请求预拉取（经 ServiceLoader 按 appId 加载）
 */
public interface PrefetchHook {
    void prefetch();
}
