package com.dianping.nvnetwork.shark.monitor;

import android.app.Activity;

import com.meituan.android.common.metricx.helpers.UserActionsProvider;

/**
 * Records an activity's stop in the user action trail off the main thread (action 1: stop).
 */
public final class ActivityStopRunnable implements Runnable {
    public static final int ACTION_STOP = 1;
    private final UserActionsProvider provider;
    private final Activity activity;
    private final int action;

    public ActivityStopRunnable(UserActionsProvider provider, Activity activity, int action) {
        this.provider = provider;
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == ACTION_STOP) {
            UserActionsProvider.recordStop(provider, activity);
        }
    }
}
