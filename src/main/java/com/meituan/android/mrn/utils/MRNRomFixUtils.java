package com.meituan.android.mrn.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.TypedValue;

/**
 * Fixes for system bugs around Activity creation.
 */
public class MRNRomFixUtils {
    /**
     * Android 8.0 refuses a fixed orientation for a translucent Activity (it crashes in onCreate): such an
     * Activity gets an unspecified orientation there.
     */
    public static void fixActivityCreate(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return;
        }
        TypedValue value = new TypedValue();
        boolean translucent = activity.getTheme().resolveAttribute(android.R.attr.windowIsTranslucent, value, true)
                && value.data != 0;
        if (translucent && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
