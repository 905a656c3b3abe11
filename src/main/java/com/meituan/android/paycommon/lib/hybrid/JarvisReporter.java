package com.meituan.android.paycommon.lib.hybrid;

import android.app.Activity;

/**
 * The page names that the hybrid page tracker reports.
 */
final class JarvisReporter {

    private JarvisReporter() {
    }

    /** The page's class name. */
    static String getPageName(Activity activity) {
        return activity.getClass().getName();
    }
}
