/*
 * Wraps code cache creation for one app version and package as a one-stage preload task, so a
 * trigger in its TaskConfig can schedule it, as PreDownloadCallback does with page idle. The stage
 * calls CodeCacheManager off the main thread.
 */
package com.meituan.msc.modules.update.metainfo;

import androidx.annotation.Nullable;

import com.meituan.msc.modules.service.codecache.CodeCacheManager;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.sankuai.meituan.interfaces.ExecutionContext;
import com.sankuai.meituan.interfaces.PreloadTask;

final class CodeCacheCreateTask extends PreloadTask {

    final String appId;

    final String version;
    final PackageInfoWrapper wrapper;

    CodeCacheCreateTask(PreloadTask.TaskConfig taskConfig, String appId, String version, PackageInfoWrapper wrapper) {
        super(taskConfig);
        this.appId = appId;
        this.version = version;
        this.wrapper = wrapper;
    }

    @Override
    public final String getTaskId() {
        return "msc.codeCache.create";
    }

    @Override
    public final int getTaskStageCount() {
        // executeTaskForStage ignores the stage index, so every stage would repeat the same work;
        // one stage keeps it to a single creation.
        return 1;
    }

    @Override
    protected final void executeTaskForStage(int i, @Nullable ExecutionContext executionContext) {
        try {
            CodeCacheManager.getInstance().createCodeCache(this.appId, this.version, this.wrapper);
        } catch (Exception e) {
            // Failures are ignored
        }
    }

    @Override
    public final boolean shouldRunOnMainThread() {
        return false;
    }
}
