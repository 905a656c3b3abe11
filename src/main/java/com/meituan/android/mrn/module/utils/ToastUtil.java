package com.meituan.android.mrn.module.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toasts for MRN pages.
 */
public class ToastUtil {
    /** Shows the message on the Activity's thread; durationSeconds over 2 shows it long. */
    public static void show(final Activity activity, final String message, final int durationSeconds) {
        if (activity == null || activity.isFinishing() || message == null) {
            return;
        }
        activity.runOnUiThread(() -> Toast.makeText(activity, message,
                durationSeconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }
}
