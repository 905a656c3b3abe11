/*
 * Blocks screenshots of the activity while the watched view is shown and its window has focus, and
 * allows them otherwise. The check runs again on every window focus change.
 */
package com.meituan.android.paybase.password.verifypassword;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.meituan.android.paybase.utils.ScreenUtils;

final class WindowFocusKeyboardListener implements ViewTreeObserver.OnWindowFocusChangeListener {

    private final View view;
    private final Activity activity;

    private WindowFocusKeyboardListener(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public static ViewTreeObserver.OnWindowFocusChangeListener create(View view, Activity activity) {
        return new WindowFocusKeyboardListener(view, activity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        View view = this.view;
        Activity activity = this.activity;
        // Either losing focus or the view no longer being shown lifts the block, so the block
        // holds only while both conditions are true.
        if (view.isShown() && hasFocus) {
            ScreenUtils.disableScreenshot(activity);
        } else {
            ScreenUtils.enableScreenshot(activity);
        }
    }
}
