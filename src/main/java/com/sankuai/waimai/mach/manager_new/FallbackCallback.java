/*
 * Wraps a CacheLoadCallback and passes successes straight through. An error depends on the
 * MachProRuntime status for the bundle. Status 0 drops the original error and posts a new
 * CacheException(17806) on the main handler. Any other status hands the original error to
 * MachManager.handleLoadError.
 */
package com.sankuai.waimai.mach.manager_new;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.manager.MachManager.CacheLoadCallback;
import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;
import com.sankuai.waimai.machpro.MachProRuntime;

final class FallbackCallback implements CacheLoadCallback {
    final MachManager owner;
    final CacheLoadCallback callback;
    final String bundleId;

    public final void onError(@NonNull final CacheException error) {
        if (MachProRuntime.getInstance().getBundleStatus(bundleId) == 0) {
            Mach.getMainHandler().post(new Runnable() {
                public final void run() {
                    if (callback != null) {
                        callback.onError(
                                new CacheException(17806)
                        );
                    }
                }
            });
        } else {
            // Runs on the caller's thread rather than being posted, and passes bundleId for both
            // id arguments.
            MachManager.handleLoadError(owner, bundleId, bundleId, callback, error);
        }
    }

    public final void onLoaded(@NonNull CachedBundle cachedBundle) {
        if (callback != null) {
            callback.onLoaded(cachedBundle);
        }
    }

    FallbackCallback(
            MachManager owner,
            CacheLoadCallback callback,
            String bundleId
    ) {
        this.owner = owner;
        this.callback = callback;
        this.bundleId = bundleId;
    }
}
