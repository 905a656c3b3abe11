package com.meituan.android.paycommon.lib.utils;

import android.app.Activity;

import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.dialog.PayDialog;

/**
 * Shows a pay exception with its level on a page, and reports which page showed it.
 */
public final class PayExceptionUtils {

    private PayExceptionUtils() {
    }

    public static void showExceptionDialog(Activity activity, String message, int level, Class<?> page) {
        CatAnalytics.logError("pay_exception_dialog", (page == null ? "" : page.getSimpleName() + ": ") + message);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new PayDialog.Builder(activity).setMessage(message).setLevel(level).setPositiveButton("知道了", null).build().show();
    }
}
