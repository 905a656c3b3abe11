/*
 * Captures the arguments for MachManager.loadInternal so the call can run later on whichever
 * thread executes this Runnable; each run repeats the load.
 */
package com.sankuai.waimai.mach.manager_new;

import com.sankuai.waimai.mach.manager.MachManager.CacheLoadCallback;

final class LoadTask implements Runnable {
    final MachManager owner;
    final String bundleId;
    final MachManager.LoadInfo info;
    final CacheLoadCallback callback;

    LoadTask(
            MachManager owner,
            String bundleId,
            MachManager.LoadInfo info,
            CacheLoadCallback callback
    ) {
        this.owner = owner;
        this.bundleId = bundleId;
        this.info = info;
        this.callback = callback;
    }

    public final void run() {
        MachManager.loadInternal(owner, bundleId, info, callback);
    }
}
