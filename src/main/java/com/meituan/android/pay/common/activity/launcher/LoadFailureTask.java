/*
 * Posted by HybridBusinessInvocationLauncher.reload after reloadTimeout. Unless a success
 * notification clears it first, it calls onLoadTimeout, which shows the retry dialog again.
 */
package com.meituan.android.pay.common.activity.launcher;

final class LoadFailureTask implements Runnable {

    private final HybridBusinessInvocationLauncher launcher;

    @Override
    public final void run() {
        HybridBusinessInvocationLauncher.onLoadTimeout(launcher);
    }

    private LoadFailureTask(HybridBusinessInvocationLauncher launcher) {
        this.launcher = launcher;
    }

    public static Runnable create(HybridBusinessInvocationLauncher launcher) {
        return new LoadFailureTask(launcher);
    }
}
