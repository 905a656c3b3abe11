/*
 * Wraps a base-library preload for one engine type as a one-stage, background task for the preload
 * framework, and hands the real work to the owning PreloadManager.
 */
package com.meituan.msc.modules.preload;

import androidx.annotation.Nullable;

import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.EngineType;
import com.meituan.msc.util.perf.PerfTracker;
import com.sankuai.meituan.interfaces.ExecutionContext;
import com.sankuai.meituan.interfaces.PreloadTask;

/**
 * PreloadFramework 的一个预加载任务，用于预加载基础库
 */
final class BasePackagePreloadTask extends PreloadTask {
    final PreloadManager owner;
    final EngineType engine;
    final PerfTracker perfTracker;

    BasePackagePreloadTask(PreloadManager packagePreloader, PreloadTask.TaskConfig taskConfig, EngineType engineType, PerfTracker perfTracker) {
        super(taskConfig);
        this.owner = packagePreloader;
        this.engine = engineType;
        this.perfTracker = perfTracker;
    }

    @Override
    public final String getTaskId() {
        // The id is the fixed prefix plus the engine's string form, so tasks for engines whose
        // string forms differ get separate ids, e.g. an engine printing as X gives
        // "msc.base.preload_X".
        return "msc.base.preload" + "_" + engine;
    }

    @Override
    protected final void executeTaskForStage(int i, @Nullable ExecutionContext executionContext) {
        // Any exception is logged with the engine type and not rethrown, so a failed preload does
        // not reach the framework that runs this task.
        try {
            MSCLogger.info(owner.logTag, "doBasePackagePreload by preload framework, engineType:" + engine);
            // Tags the run with the PRELOAD_FRAMEWORK source and passes on the tracker given at
            // construction.
            owner.runBasePreload(engine, perfTracker, PreloadManager.PreloadSource.PRELOAD_FRAMEWORK);
        } catch (Exception ex) {
            MSCLogger.error(owner.logTag, "doBasePackagePreloadByPreloadFramework exception:" + ex.getMessage() + ", engineType:" + engine);
        }
    }

    @Override
    public final boolean shouldRunOnMainThread() {
        // Returning false lets the framework run the preload off the main thread.
        return false;
    }

    @Override
    public final int getTaskStageCount() {
        // With a single stage, executeTaskForStage does the whole preload and ignores the stage
        // index it receives.
        return 1;
    }
}
