/*
 * Packages a call to the given router's destroy() as a TryUtils.ThrowingRunnable. The router is
 * fixed when create builds the task, and nothing runs until run() is called.
 */
package com.meituan.android.payrouter.remake.router.manager;

import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.payrouter.remake.router.DefaultRouter;

final class ResetTask implements TryUtils.ThrowingRunnable {
    public static TryUtils.ThrowingRunnable create(DefaultRouter router) {
        return new ResetTask(router);
    }

    private final DefaultRouter router;

    private ResetTask(DefaultRouter router) {
        this.router = router;
    }

    @Override
    public void run() {
        router.destroy();
    }
}
