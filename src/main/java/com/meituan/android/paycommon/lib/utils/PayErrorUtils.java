/*
 * Logs each shown error to CAT under "pay_error_dialog", tagged with the page's simple class name
 * when a page is given, then shows the message under its title in a dialog.
 */
package com.meituan.android.paycommon.lib.utils;

import android.app.Activity;

import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.dialog.DialogUtils;
import com.meituan.android.paybase.retrofit.PayApiException;

/**
 * Shows a pay error on a page, and reports which page showed it.
 */
public final class PayErrorUtils {

    private PayErrorUtils() {
    }

    public static void showErrorDialog(Activity activity, String message, String title, Class<?> page) {
        // With page null only the message is logged; otherwise page OrderActivity and message
        // "timeout" log "OrderActivity: timeout".
        CatAnalytics.logError("pay_error_dialog", page == null ? message : page.getSimpleName() + ": " + message);
        DialogUtils.showTitledMessage(activity, message, title);
    }

    public static void showApiError(Activity activity, PayApiException error, Class<?> page) {
        showErrorDialog(activity, error.getMessage(), error.getTitle(), page);
    }
}
