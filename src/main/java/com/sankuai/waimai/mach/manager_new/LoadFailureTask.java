/*
 * A Runnable that logs a failed sub-bundle load and reports a CacheException whose code is taken
 * from the cache's getPriority value.
 */
package com.sankuai.waimai.mach.manager_new;

import com.sankuai.waimai.mach.manager.MachManager.CacheLoadCallback;
import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager.cache.CacheInfo;
import com.sankuai.waimai.machpro.util.MachProLogUtils;

final class LoadFailureTask implements Runnable {
    final String bundleId;
    final CacheLoadCallback callback;
    final CacheInfo cache;

    LoadFailureTask(
            final String bundleId,
            final CacheLoadCallback callback,
            final CacheInfo cacheInfo
    ) {
        this.bundleId = bundleId;
        this.callback = callback;
        this.cache = cacheInfo;
    }

    public final void run() {
        try {
            MachProLogUtils.logSdkError("加载内置子包失败！！！" + bundleId);
            if (callback != null)
                callback.onError(new CacheException(cache.getPriority()));
        } catch (Exception e) {
            if (com.sankuai.waimai.mach.common.MachManager.getInstance().isRemoteEnabled()) {
                e.printStackTrace();
            }
        }
    }
}
