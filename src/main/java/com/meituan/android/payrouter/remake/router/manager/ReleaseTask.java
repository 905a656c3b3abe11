/*
 * Packages a call to the given router's start() as a TryUtils.ThrowingRunnable. The router is
 * fixed when create builds the task, and nothing runs until run() is called.
 */
package com.meituan.android.payrouter.remake.router.manager;

import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.payrouter.remake.router.DefaultRouter;

final class ReleaseTask implements TryUtils.ThrowingRunnable {
    public static TryUtils.ThrowingRunnable create(DefaultRouter router) {
        return new ReleaseTask(router);
    }

    private final DefaultRouter router;

    private ReleaseTask(DefaultRouter router) {
        this.router = router;
    }

    @Override
    public void run() {
        router.start();
    }
}
