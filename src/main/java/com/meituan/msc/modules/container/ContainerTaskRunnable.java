/*
 * Holds a PageContainer so that posting this runnable defers PageContainer.runScheduledTask on it
 * until it runs. Instances come only from the static create factory.
 */
package com.meituan.msc.modules.container;

final class ContainerTaskRunnable implements Runnable {
    private final PageContainer host;

    private ContainerTaskRunnable(PageContainer pageContainer) {
        host = pageContainer;
    }

    public static Runnable create(PageContainer pageContainer) {
        return new ContainerTaskRunnable(pageContainer);
    }

    @Override
    public final void run() {
        PageContainer.runScheduledTask(this.host);
    }
}
