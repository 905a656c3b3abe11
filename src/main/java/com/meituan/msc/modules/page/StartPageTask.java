/*
 * Runs a page start in two optional steps taken from the load parameters: the prepare task first,
 * then the start task. Each step is skipped when its task is null.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.container.PerfRegistry;
import com.meituan.msc.modules.reporter.MSCLogger;

 final class StartPageTask implements Runnable {

    final PageManager.PageLoadParams pageLoadParams;

    StartPageTask(final PageManager.PageLoadParams pageLoadParams) {
        this.pageLoadParams = pageLoadParams;
    }

    @Override
    public void run() {
        MSCLogger.info(pageLoadParams.logTag, "StartPageTaskOfRoute doExecuteTaskAsync at UI Thread");
        // prepare
        if (pageLoadParams.prepareTask != null) {
            pageLoadParams.prepareTask.prepare();
        }
        // stat
        if (pageLoadParams.startTask != null) {
            // The start task is bracketed by startPage begin and end markers in the perf record
            // for this page id, so the recorded span covers only that task.
            PerfRegistry.getPerfByPageId(pageLoadParams.pageId).begin("startPage").end();
            pageLoadParams.startTask.run();
            PerfRegistry.getPerfByPageId(pageLoadParams.pageId).end("startPage").end();
        }
    }
}
