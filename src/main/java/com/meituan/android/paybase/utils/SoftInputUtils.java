package com.meituan.android.paybase.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Lets the system keyboard show in a page, or keeps it hidden (the pay keypad is used instead).
 */
public final class SoftInputUtils {

    private SoftInputUtils() {
    }

    public static void enable(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public static void disable(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
