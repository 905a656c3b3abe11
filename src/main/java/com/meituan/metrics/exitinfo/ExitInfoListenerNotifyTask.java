/*
 * Runs every registered exit-info listener's onFinish, in registration order, skipping null
 * entries; the manager schedules it on an executor once the previous exit record has been
 * examined.
 */
package com.meituan.metrics.exitinfo;

import com.meituan.metrics.Metrics;

final class ExitInfoListenerNotifyTask implements Runnable {

    final ExitInfoManager manager;

    ExitInfoListenerNotifyTask(ExitInfoManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        for (Metrics.ExitInfoListener listener : manager.listeners) {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }
}
