/*
 * Packages a call to a router's onCreate with saved state captured at creation, as a
 * TryUtils.ThrowingRunnable. Both values are fixed when create builds the task, and nothing runs
 * until run() is called.
 */
package com.meituan.android.payrouter.remake.router.manager;

import android.os.Bundle;

import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.payrouter.remake.router.DefaultRouter;

final class RestoreTask implements TryUtils.ThrowingRunnable {

    public static TryUtils.ThrowingRunnable create(DefaultRouter router, Bundle savedInstanceState) {
        return new RestoreTask(router, savedInstanceState);
    }

    private final DefaultRouter router;

    private final Bundle savedInstanceState;

    private RestoreTask(DefaultRouter router, Bundle savedInstanceState) {
        this.router = router;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void run() {
        // The captured bundle is passed as it is, including a null one.
        router.onCreate(savedInstanceState);
    }
}
