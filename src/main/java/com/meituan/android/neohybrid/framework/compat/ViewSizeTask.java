/*
 * Runnable posted by ContainerListener.onSizeChanged. When run, it sends its stored width and
 * height as a resize to the host's containerLifecycle, which is read at run time rather than at
 * post time.
 */
package com.meituan.android.neohybrid.framework.compat;

public final class ViewSizeTask implements Runnable {
    public final ContainerListener owner;
    public final int width;
    public final int height;

    public ViewSizeTask(ContainerListener owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        ContainerListener listener = this.owner;
        listener.host.containerLifecycle.dispatchResize(this.width, this.height);
    }
}
