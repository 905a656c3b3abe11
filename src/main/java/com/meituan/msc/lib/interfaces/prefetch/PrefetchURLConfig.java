/*
 * Per-URL prefetch settings: the URL and an optional cached-location lifetime.
 */
package com.meituan.msc.lib.interfaces.prefetch;

/**
 * 一个预拉取地址的配置
 */
public class PrefetchURLConfig {
    public String url;
    /** 可用的缓存定位的有效期（毫秒），为空时用数据源的默认值 */
    public Long cacheLocationValidTime;
}
