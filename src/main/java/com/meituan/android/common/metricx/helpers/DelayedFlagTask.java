/*
 * Runnable that, when run, sets the given provider's resumeFlag to 1.
 */
package com.meituan.android.common.metricx.helpers;

final class DelayedFlagTask implements Runnable {
    final UserActionsProvider provider;

    DelayedFlagTask(UserActionsProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        provider.resumeFlag = 1;
    }
}
