/*
 * Reports a page open for the captured container when run. It passes the page path, the start time
 * and open source given at creation, and the Intent's openSeq extra if present.
 */
package com.meituan.msc.modules.container;

final class OpenPageRunnable implements Runnable {
    private final PageContainer host;
    private final long startTime;
    private final int source;

    private OpenPageRunnable(PageContainer pageContainer, long time, int openSource) {
        host = pageContainer;
        startTime = time;
        source = openSource;
    }

    public static Runnable create(PageContainer pageContainer, long time, int openSource) {
        return new OpenPageRunnable(pageContainer, time, openSource);
    }

    @Override
    public final void run() {
        Integer num;
        int openSeq;
        PageContainer pageContainer = this.host;
        long time = this.startTime;
        int openSource = this.source;
        boolean debug = PageContainer.sDebug;
        // openSeq is passed as null when the extra is absent, so a missing sequence can be told
        // apart from a stored 0.
        if (pageContainer.getIntent().hasExtra("openSeq")) {
            openSeq = pageContainer.getIntent().getIntExtra("openSeq", 0);
            num = Integer.valueOf(openSeq);
        } else {
            num = null;
        }
        pageContainer.getReporter().reportPageOpen(pageContainer.pagePath, num, time, openSource);
    }
}
