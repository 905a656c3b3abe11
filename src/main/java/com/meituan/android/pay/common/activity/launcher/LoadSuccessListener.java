/*
 * Treats the container's close notification as load success. Registered in saveState with the
 * container layout, it calls reportLoadSuccess, which cancels pending timeouts, hides progress and
 * the retry dialog, marks the layout and reports metrics.
 */
package com.meituan.android.pay.common.activity.launcher;

import android.widget.FrameLayout;

import com.meituan.android.pay.common.component.container.observable.CloseObserver;

final class LoadSuccessListener implements CloseObserver {

    private final HybridBusinessInvocationLauncher launcher;
    private final FrameLayout layout;

    private LoadSuccessListener(HybridBusinessInvocationLauncher launcher, FrameLayout layout) {
        this.launcher = launcher;
        this.layout = layout;
    }

    @Override
    public final void onClose() {
        HybridBusinessInvocationLauncher.reportLoadSuccess(launcher, layout);
    }

    public static CloseObserver create(HybridBusinessInvocationLauncher launcher, FrameLayout layout) {
        return new LoadSuccessListener(launcher, layout);
    }
}
