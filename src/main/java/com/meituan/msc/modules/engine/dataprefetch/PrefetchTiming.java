package com.meituan.msc.modules.engine.dataprefetch;

public class PrefetchTiming {
    public Object dataDispatchTime;

    public Object url;

    public long requestEndTime;

    public long prefetchStartTime;

    public Object routeTime;

    public long configFetchEndTime;

    public Object configFetchStartTime;

    public long configParseEndTime;

    public long valueParseEndTime;
}
