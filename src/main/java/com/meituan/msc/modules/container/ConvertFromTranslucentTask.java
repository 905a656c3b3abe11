/*
 * Deferred step that applies the display helpers' translucent-window changes to the container
 * activity, posted after the background screenshot is shown.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.common.utils.DisplayUtil2;
import com.meituan.msc.modules.reporter.MSCLogger;

final class ConvertFromTranslucentTask implements Runnable {
    final TransparentContainerDelegate delegate;

    ConvertFromTranslucentTask(TransparentContainerDelegate transparentContainerDelegate) {
        delegate = transparentContainerDelegate;
    }

    @Override
    public final void run() {
        // The task runs 10 ms after being posted, so the activity may already be closing or
        // destroyed; the window is left untouched then.
        if (delegate.activity.isClosing() || delegate.activity.isDestroyed()) {
            return;
        }
        DisplayUtil2.setTranslucentWindow(delegate.activity, delegate.getWindow());
        DisplayUtil2.fixTranslucentActivity(delegate.activity);
        MSCLogger.info("TransparentContainerDelegate", "convertFromTranslucent finish");
    }
}
