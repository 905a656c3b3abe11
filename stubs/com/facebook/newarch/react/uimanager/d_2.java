/* Stand-in for the new-architecture React Native fork (not served): DisplayMetricsHolder under its shrunk name (e: the screen's metrics). */
package com.facebook.newarch.react.uimanager;

import android.util.DisplayMetrics;

import com.facebook.react.uimanager.DisplayMetricsHolder;

public final class d_2 {
    private d_2() {
    }

    public static DisplayMetrics e() {
        return DisplayMetricsHolder.getScreenDisplayMetrics();
    }
}
