package com.meituan.msc.modules.engine.requestPrefetch;

public class PrefetchCacheEntry {
}
