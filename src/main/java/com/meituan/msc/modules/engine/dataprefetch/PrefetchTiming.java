/*
 * Mutable record of one data prefetch's timestamps in milliseconds. Only routeTime is set by the
 * constructor; the other fields stay 0 until callers fill them in.
 */
package com.meituan.msc.modules.engine.dataprefetch;

/**
 * 一次数据预拉取各阶段的时间点（毫秒）
 */
public class PrefetchTiming {
    public long routeTime;
    public String url;
    public long prefetchStartTime;
    public long configFetchStartTime;
    public long configFetchEndTime;
    public long configParseEndTime;
    public long valueParseEndTime;
    public long requestEndTime;
    public long dataDispatchTime;

    /** 以路由时间开始 */
    public PrefetchTiming(long routeTime) {
        this.routeTime = routeTime;
    }
}
