/*
 * Wraps a base-package preload as a task for the degrade framework. The task is identified by
 * fixed business id, name and type strings. When the framework executes it, it logs the engine
 * type and asks PreloadManager to run the base preload, tagging the source as DEGRADE_FRAMEWORK.
 */
package com.meituan.msc.modules.preload;

import com.meituan.android.degrade.interfaces.resource.PreloadTask;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.EngineType;
import com.meituan.msc.util.perf.PerfTracker;

final class DegradeBasePreloadTask extends PreloadTask {
    final PreloadManager manager;
    final EngineType engineType;
    final PerfTracker perfTracker;

    @Override
    public String getBusinessId() {
        // These three strings are constant, so every instance presents the same identity to the
        // framework.
        return "mscsdk";
    }

    @Override
    public String getBusinessName() {
        return "MSC";
    }

    @Override
    public String getPreloadType() {
        return "basePreload";
    }

    @Override
    public void onExecute() {
        MSCLogger.log(this.manager.logTag, "doBasePackagePreload by degradeFramework, engineType:" + this.engineType);
        this.manager.runBasePreload(this.engineType, this.perfTracker, PreloadManager.PreloadSource.DEGRADE_FRAMEWORK);
    }

    DegradeBasePreloadTask(final PreloadManager manager, final EngineType engineType, final PerfTracker perfTracker) {
        this.manager = manager;
        this.engineType = engineType;
        this.perfTracker = perfTracker;
    }
}
