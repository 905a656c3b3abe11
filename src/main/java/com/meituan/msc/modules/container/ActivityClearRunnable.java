/*
 * Wraps an Activity so that, when the runnable runs later, it passes that Activity to
 * NotchHelper.isNotchSupport. The constructor is private, so the static create factory is the only
 * way to build one.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;

import com.meituan.msc.common.utils.NotchHelper;

final class ActivityClearRunnable implements Runnable {
    private final Activity activity;

    private ActivityClearRunnable(Activity containerActivity) {
        activity = containerActivity;
    }

    public static Runnable create(Activity containerActivity) {
        return new ActivityClearRunnable(containerActivity);
    }

    @Override
    public final void run() {
        Activity containerActivity = activity;
        boolean debug = PageContainer.sDebug;
        NotchHelper.isNotchSupport(containerActivity);
    }
}
