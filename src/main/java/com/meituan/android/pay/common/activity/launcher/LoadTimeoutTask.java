/*
 * Runs after loadTimeout on the first load if no success notification cancelled it first. With a
 * live activity, it shows a toast, sets result 703711 and finishes when open_refresh was false, or
 * shows the retry dialog when it was true.
 */
package com.meituan.android.pay.common.activity.launcher;

import android.app.Activity;

import com.meituan.android.paybase.dialog.DialogUtils;

final class LoadTimeoutTask implements Runnable {

    private final HybridBusinessInvocationLauncher launcher;

    @Override
    public final void run() {
        HybridBusinessInvocationLauncher launcher = this.launcher;
        Activity activity = launcher.getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (!launcher.openRefresh) {
                DialogUtils.showToast(activity, "页面加载失败，请稍后再试");
                activity.setResult(703711);
                activity.finish();
            } else {
                launcher.showRetryDialog();
            }
        }
    }

    private LoadTimeoutTask(HybridBusinessInvocationLauncher launcher) {
        this.launcher = launcher;
    }

    public static Runnable create(HybridBusinessInvocationLauncher launcher) {
        return new LoadTimeoutTask(launcher);
    }
}
