/*
 * Performs the same page-open report as OpenPageRunnable but is typed as ExecutorTask. When run,
 * it reports the captured container's page path, start time, open source and optional openSeq.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.common.executor.ExecutorTask;

final class OpenPageTask implements ExecutorTask {
    private final PageContainer host;
    private final long startTime;
    private final int source;

    private OpenPageTask(PageContainer pageContainer, long time, int openSource) {
        host = pageContainer;
        startTime = time;
        source = openSource;
    }

    public static ExecutorTask create(PageContainer pageContainer, long time, int openSource) {
        return new OpenPageTask(pageContainer, time, openSource);
    }

    @Override
    public final void run() {
        Integer num;
        int openSeq;
        PageContainer pageContainer = this.host;
        long time = this.startTime;
        int openSource = this.source;
        boolean debug = PageContainer.sDebug;
        // Presence is checked first so that an absent openSeq becomes null instead of the
        // getIntExtra default of 0.
        if (pageContainer.getIntent().hasExtra("openSeq")) {
            openSeq = pageContainer.getIntent().getIntExtra("openSeq", 0);
            num = Integer.valueOf(openSeq);
        } else {
            num = null;
        }
        pageContainer.getReporter().reportPageOpen(pageContainer.pagePath, num, time, openSource);
    }
}
