/*
 * Listens for a container load result and forwards it to an EntryLoadCallback. It shares a
 * two-slot boolean array with CheckCacheTask: slot 0 is set by CheckCacheTask when it takes over,
 * and slot 1 is set here once an async result arrives. On success it logs, records the bundle's
 * use and marks it loaded before calling onLoaded. On failure it first tries a cached entry and
 * otherwise falls back to MachManager.loadBundleFromNetwork.
 */
package com.sankuai.waimai.mach.manager_new;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.container.ContainerListener;
import com.sankuai.waimai.mach.manager.MachManager.EntryLoadCallback;
import com.sankuai.waimai.mach.manager.cache.CacheInfo;
import com.sankuai.waimai.mach.manager.cache.CacheItem;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager.load.LoadException;

import com.dianping.base.push.pushservice.JarvisReporter;

import java.util.ArrayList;
import java.util.Objects;

final class AsyncLoadCallback implements ContainerListener {
    final MachManager owner;
    final boolean[] done;
    final boolean useTagCheck;
    final ArrayList bundleIds;
    final String bundleId;
    final String name;
    final String path;
    final long timeout;
    final EntryLoadCallback callback;
    final BundleInfo info;
    final String tag;

    public final void onCacheUpdated(@NonNull CacheItem cacheItem) {
        // useTagCheck is always false from the constructor, so the condition comes down to whether
        // done[0] is still false; the bundleIds and asyncEnabled checks are short-circuited.
        if (!done[0] && (!useTagCheck || !bundleIds.contains(cacheItem.getBundleId()) || !owner.asyncEnabled)) {
            // Tells CheckCacheTask that the async path has already answered, so its run skips the
            // cache and network lookup.
            done[1] = true;
            JarvisReporter.logInfo("asyncLoadBundleById | 业务回调成功 | " + bundleId);
            androidx.constraintlayout.widget.BundleUseRecorder.recordUse(owner.getAppContext(),
                    name, path, bundleId, cacheItem.getId());
            owner.markBundleLoaded(bundleId);
            EntryLoadCallback entryLoadCallback = callback;
            if (entryLoadCallback != null) {
                entryLoadCallback.onLoaded(cacheItem);
            }
        }
    }

    public final void onLoadStateChanged(@NonNull LoadException loadException) {
        // Uses the same gate as onCacheUpdated: once CheckCacheTask has set done[0], a late
        // failure is ignored.
        if (!done[0] && (!useTagCheck || !bundleIds.contains(bundleId) || !owner.asyncEnabled)) {
            done[1] = true;
            JarvisReporter.logError("asyncLoadBundleById | 业务回调失败 | " + bundleId);
            CacheInfo cacheForce;
            // Non-empty tags without "force-update" let a cached entry stand in for the failed
            // load. For example, tags "gray" with a cache hit gives onLoaded(cached entry) and a
            // return; empty tags, or tags containing "force-update", go to the network.
            if (!TextUtils.isEmpty(info.getTags()) && !info.getTags().contains("force-update") && (cacheForce = MachManager.findCache(owner, info)) != null && cacheForce.getEntry() != null) {
                if (callback != null) {
                    Objects.requireNonNull(cacheForce.getEntry());
                    callback.onLoaded(cacheForce.getEntry());
                }
                return;
            }
            // Passes the container's LoadException on as the failure cause for the network load.
            MachManager.loadBundleFromNetwork(owner, loadException, name, path, tag, info, timeout, bundleId, callback);
        }
    }

    /**
     * useTagCheck and tag are fixed at false and null here; zArr must have at least two slots and
     * is the same array the paired CheckCacheTask holds.
     */
    AsyncLoadCallback(
            MachManager owner,
            boolean[] zArr,
            ArrayList bundleIds,
            String bundleId,
            String name,
            String path,
            long j,
            EntryLoadCallback callback,
            BundleInfo info
    ) {
        this.owner = owner;
        this.done = zArr;
        this.useTagCheck = false;
        this.bundleIds = bundleIds;
        this.bundleId = bundleId;
        this.name = name;
        this.path = path;
        this.timeout = j;
        this.callback = callback;
        this.info = info;
        this.tag = null;
    }
}
