/*
 * Shows a bottom-centered toast over whichever activity is on top when the task runs, and does
 * nothing when no activity is tracked.
 */
package com.meituan.msc.common.utils;

import android.app.Activity;
import android.view.Gravity;

import com.meituan.msc.modules.container.ActivityTracker;
import com.sankuai.meituan.android.ui.widget.ToastView;

final class ToastRunnable implements Runnable {
    final String text;
    final int type;
    final int duration;

    @Override
    public final void run() {
        // Looked up when the task runs, not when it is built, so the toast goes to the activity
        // that is on top at that moment.
        Activity activity = ActivityTracker.ActivityHolder.getTopActivity();
        if (activity == null) {
            return;
        }
        //  -1 失败, 0 普通
        ToastView toastObj = ToastView.make(activity, text, type);
        toastObj.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        toastObj.setDuration(duration);
        toastObj.show();
    }

    ToastRunnable(String text, int type) {
        super();
        this.text = text;
        this.type = type;
        // The duration is fixed: every instance uses 2.
        this.duration = 2;
    }
}
