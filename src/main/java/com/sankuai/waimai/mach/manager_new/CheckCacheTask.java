/*
 * Runs as the other side of the race with AsyncLoadCallback. If no async result has arrived, it
 * claims the load and tries a cached entry for bundles whose tags are non-empty and lack
 * "force-update". BundleUtils2.shouldUseTagCheck picks between findCacheForTag and findCache. On a
 * miss it loads from the network, with CacheException(17808) wrapped in a LoadException as the
 * cause.
 */
package com.sankuai.waimai.mach.manager_new;

import android.text.TextUtils;

import com.sankuai.waimai.mach.manager.MachManager.EntryLoadCallback;
import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager.cache.CacheInfo;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager.load.LoadException;
import com.sankuai.waimai.mach.manager_new.common.BundleUtils2;

import java.util.Objects;

final class CheckCacheTask implements Runnable {
    final MachManager owner;
    final boolean[] done;
    final BundleInfo info;
    final EntryLoadCallback callback;
    final String bundleId;
    final String name;
    final String tag;
    final long timeout;
    final String path;

    public final void run() {
        // Skip if the async load has already delivered a result.
        if (!done[1]) {
            // Once this is true, AsyncLoadCallback ignores later success and failure events,
            // because both require done[0] to be false.
            done[0] = true;
            CacheInfo cacheInfo;
            // For example, empty tags or tags containing "force-update" skip the cache entirely
            // and go to the network load below.
            if (!TextUtils.isEmpty(info.getTags()) && !info.getTags().contains("force-update")) {
                if (BundleUtils2.shouldUseTagCheck(info)) {
                    cacheInfo = MachManager.findCacheForTag(owner, info);
                    // A CacheInfo found with a null entry counts as a miss and falls through to
                    // the network load.
                    if (!(cacheInfo == null || cacheInfo.getEntry() == null)) {
                        if (callback != null) {
                            Objects.requireNonNull(cacheInfo.getEntry());
                            callback.onLoaded(cacheInfo.getEntry());
                        }
                        return;
                    }
                } else {
                    cacheInfo = MachManager.findCache(owner, info);
                    if (!(cacheInfo == null || cacheInfo.getEntry() == null)) {
                        if (callback != null) {
                            Objects.requireNonNull(cacheInfo.getEntry());
                            callback.onLoaded(cacheInfo.getEntry());
                        }
                        return;
                    }
                }
            }
            // Reached on any cache miss or untagged bundle; the fixed 17808 cause stands in for a
            // real container error.
            MachManager.loadBundleFromNetwork(owner, new LoadException(new CacheException(17808)), bundleId, name, tag, info, timeout, path, callback);
        }
    }

    /**
     * tag is always null; zArr is the same two-slot array the paired AsyncLoadCallback holds.
     */
    CheckCacheTask(
            MachManager owner,
            boolean[] zArr,
            BundleInfo bundleInfo,
            EntryLoadCallback callback,
            String bundleId,
            String name,
            long j,
            String path
    ) {
        this.owner = owner;
        this.done = zArr;
        this.info = bundleInfo;
        this.callback = callback;
        this.bundleId = bundleId;
        this.name = name;
        this.tag = null;
        this.timeout = j;
        this.path = path;
    }
}
