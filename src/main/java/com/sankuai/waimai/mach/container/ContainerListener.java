/*
 * Callback contract with two notifications: a load-state change, reported as a non-null
 * LoadException, and a refreshed, non-null CacheItem.
 */
package com.sankuai.waimai.mach.container;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.manager.cache.CacheItem;
import com.sankuai.waimai.mach.manager.load.LoadException;

public interface ContainerListener {
    /**
     * bundle 状态变更回调
     */
    void onLoadStateChanged(@NonNull LoadException exception);

    /**
     * cache 更新回调
     */
    void onCacheUpdated(@NonNull CacheItem cacheItem);
}
