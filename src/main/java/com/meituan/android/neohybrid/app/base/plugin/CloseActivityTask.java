/*
 * Tears down a container when run: its container view is destroyed first, then the hosting
 * activity is finished, so the view is released before the activity closes.
 */
package com.meituan.android.neohybrid.app.base.plugin;

import com.meituan.android.neohybrid.protocol.context.ContainerContext;

/**
 * 销毁容器视图并关闭当前 Activity
 */
public final class CloseActivityTask implements Runnable {

    public final void run() {
        ContainerContext containerContext = context;
        containerContext.getContainerView().onDestroy();
        containerContext.getActivity().finish();
    }

    public final ContainerContext context;

    public CloseActivityTask(ContainerContext containerContext) {
        this.context = containerContext;
    }
}
