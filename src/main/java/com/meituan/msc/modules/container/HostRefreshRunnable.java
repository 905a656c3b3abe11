/*
 * The private constructor leaves the static create factory as the only way in. run passes the
 * stored container to the static refreshHost.
 */
package com.meituan.msc.modules.container;

/**
 * Runnable that defers PageContainer.refreshHost on the captured container until run.
 */
final class HostRefreshRunnable implements Runnable {
    private final PageContainer host;

    private HostRefreshRunnable(PageContainer pageContainer) {
        host = pageContainer;
    }

    public static Runnable create(PageContainer pageContainer) {
        return new HostRefreshRunnable(pageContainer);
    }

    @Override
    public final void run() {
        PageContainer.refreshHost(this.host);
    }
}
