/*
 * Wraps a page's load in a Runnable so it can be posted. Instances come only from create, and each
 * run calls loadPage once.
 */
package com.meituan.msc.modules.page;

 final class PageTask implements Runnable {

    private final MscPage page;

    private PageTask(MscPage page) {
        this.page = page;
    }

    public static Runnable create(MscPage page) {
        return new PageTask(page);
    }

    @Override
    public final void run() {
        MscPage.loadPage(page);
    }
}
