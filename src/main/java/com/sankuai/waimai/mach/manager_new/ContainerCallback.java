/*
 * Forwards container events to a CacheLoadCallback. A successful item is cast to CachedBundle, so
 * any other CacheItem type throws ClassCastException. A load failure is turned into a cache error
 * by owner.convertException. With a null callback, both events do nothing.
 */
package com.sankuai.waimai.mach.manager_new;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.container.ContainerListener;
import com.sankuai.waimai.mach.manager.MachManager.CacheLoadCallback;
import com.sankuai.waimai.mach.manager.cache.CacheItem;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;
import com.sankuai.waimai.mach.manager.load.LoadException;

final class ContainerCallback implements ContainerListener {
    final MachManager owner;
    final CacheLoadCallback callback;

    public final void onCacheUpdated(@NonNull CacheItem cacheItem) {
        if (callback != null) {
            callback.onLoaded((CachedBundle) cacheItem);
        }
    }

    public final void onLoadStateChanged(@NonNull LoadException loadException) {
        if (callback != null) {
            callback.onError(owner.convertException(loadException));
        }
    }

    ContainerCallback(
            MachManager owner,
            CacheLoadCallback callback
    ) {
        this.owner = owner;
        this.callback = callback;
    }
}
