/*
 * Single process-wide store that passes prefetch results from the code that fetches them to the
 * page that uses them. Each key can be taken once, because take removes it. Only the three most
 * recently used entries survive; older ones are evicted.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import android.util.LruCache;

/**
 * 接口预拉取缓存，设计为单例
 */
public final class RequestPrefetchCache {
    private static final RequestPrefetchCache INSTANCE = new RequestPrefetchCache();

    /**
     * 最多保存3条，按LRU淘汰。
     */
    private final LruCache<String, PrefetchCacheEntry> cache = new LruCache<>(3);

    private RequestPrefetchCache() {
    }

    public static RequestPrefetchCache getInstance() {
        return INSTANCE;
    }

    /**
     * 存入一次预拉取的缓存项，供页面用 {@link #take} 取走
     */
    public final void put(String key, PrefetchCacheEntry entry) {
        cache.put(key, entry);
    }

    /**
     * @param key 缓存的key
     * @return 取出并移除对应的缓存，未命中时返回新建的PrefetchCacheEntry
     */
    public final PrefetchCacheEntry take(String key) {
        PrefetchCacheEntry entry = cache.remove(key);
        // A miss returns a new empty entry instead of null, so callers never receive null here.
        return entry == null ? new PrefetchCacheEntry() : entry;
    }
}
