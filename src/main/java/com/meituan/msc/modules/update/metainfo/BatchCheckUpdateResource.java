/*
 * Registers AppOfflineObserver's batch update check as a preload task under the "msc-native"
 * business id and "batchCheckUpdate" preload type; when the task framework executes it, it only
 * calls the owner's batchCheckUpdate.
 */
package com.meituan.msc.modules.update.metainfo;

import com.meituan.android.degrade.interfaces.resource.PreloadTask;

final class BatchCheckUpdateResource extends PreloadTask {

    final AppOfflineObserver owner;

    BatchCheckUpdateResource(AppOfflineObserver owner) {
        this.owner = owner;
    }

    @Override
    public final String getBusinessId() {
        return "msc-native";
    }

    @Override
    public final String getBusinessName() {
        return "MSC";
    }

    @Override
    public final String getPreloadType() {
        return "batchCheckUpdate";
    }

    @Override
    public final void onExecute() {
        this.owner.batchCheckUpdate();
    }
}
