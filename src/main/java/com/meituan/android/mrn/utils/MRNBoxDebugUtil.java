/*
 * Shows error or info toasts on an Activity, at most one per 2000 ms across both methods through
 * the shared mLastShowTime. Errors are cut to their first trimmed line, and nothing is shown when
 * the text ends up empty or no Activity is available.
 */
package com.meituan.android.mrn.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.module.utils.ToastUtil;

public class MRNBoxDebugUtil {

    /**
     * Updated only after a toast is actually shown, so skipped calls don't restart the window. It
     * starts at 0, so the first call passes the throttle.
     */
    private static long mLastShowTime;

    public static void showError(ReactContext context, Throwable exception) {
        if (exception == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // For example, with the last toast at 10000 and now at 11500, the gap of 1500 is <= 2000,
        // so the call is skipped.
        if (now - mLastShowTime <= 2000) {
            return;
        }
        String message = exception.getMessage();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // only the first line of the error message is shown
        String[] ss = message.split("\n", 2);
        if (ss != null && ss.length > 0) {
            message = ss[0].trim();
        } else {
            message = "";
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (context != null && context.getCurrentActivity() != null) {
            ToastUtil.show(context.getCurrentActivity(), message, 2);
            mLastShowTime = System.currentTimeMillis();
        }

    }

    public static void showInfo(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - mLastShowTime <= 2000) {
            return;
        }
        // A non-Activity context, including null, drops the message silently.
        if (!(context instanceof Activity)) {
            return;
        }
        ToastUtil.show((Activity) context, message, 2);
        mLastShowTime = System.currentTimeMillis();
    }
}
