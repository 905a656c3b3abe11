/*
 * Runnable that ToastManager.scheduleShow posts to the main thread. When it runs, it calls
 * showToast with the activity and config it captured, so a delayed toast appears later on that
 * activity.
 */
package com.meituan.android.paybase.utils;

import android.app.Activity;

final class ShowToastTask implements Runnable {

    final ToastManager manager;

    final Activity activity;

    final ToastManager.ToastConfig config;

    ShowToastTask(final ToastManager manager, final Activity activity, final ToastManager.ToastConfig config) {
        this.manager = manager;
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final void run() {
        manager.showToast(activity, config);
    }
}
