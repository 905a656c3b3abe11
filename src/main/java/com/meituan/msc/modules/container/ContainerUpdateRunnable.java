/*
 * The constructor is private, so instances are built only through the static create factory. The
 * container reference is captured once and kept final.
 */
package com.meituan.msc.modules.container;

/**
 * Runnable that defers PageContainer.updateContainer on the captured container until run.
 */
final class ContainerUpdateRunnable implements Runnable {
    private final PageContainer host;

    private ContainerUpdateRunnable(PageContainer pageContainer) {
        host = pageContainer;
    }

    public static Runnable create(PageContainer pageContainer) {
        return new ContainerUpdateRunnable(pageContainer);
    }

    @Override
    public final void run() {
        PageContainer.updateContainer(this.host);
    }
}
