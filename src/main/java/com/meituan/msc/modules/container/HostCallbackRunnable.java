/*
 * Instances are built only through the static create factory. The captured container is final and
 * is passed unchanged to the static notifyHostCallback when the runnable executes.
 */
package com.meituan.msc.modules.container;

/**
 * Runnable that defers PageContainer.notifyHostCallback on the captured container until run.
 */
final class HostCallbackRunnable implements Runnable {
    private final PageContainer host;

    private HostCallbackRunnable(PageContainer pageContainer) {
        host = pageContainer;
    }

    public static Runnable create(PageContainer pageContainer) {
        return new HostCallbackRunnable(pageContainer);
    }

    @Override
    public final void run() {
        PageContainer.notifyHostCallback(this.host);
    }
}
