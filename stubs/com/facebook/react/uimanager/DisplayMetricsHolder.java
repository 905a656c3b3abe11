/* Stand-in for React Native (not served): the window and screen metrics. */
package com.facebook.react.uimanager;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayMetricsHolder {
    private static DisplayMetrics sWindowDisplayMetrics;
    private static DisplayMetrics sScreenDisplayMetrics;

    public static void initDisplayMetricsIfNotInitialized(Context context) {
        if (sScreenDisplayMetrics == null) {
            initDisplayMetrics(context);
        }
    }

    public static void initDisplayMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sWindowDisplayMetrics = metrics;
        // Copies the window metrics, whereas React Native fills screen metrics from the display's
        // real size, which includes system bars.
        DisplayMetrics screen = new DisplayMetrics();
        screen.setTo(metrics);
        sScreenDisplayMetrics = screen;
    }

    public static DisplayMetrics getWindowDisplayMetrics() {
        return sWindowDisplayMetrics != null ? sWindowDisplayMetrics : Resources.getSystem().getDisplayMetrics();
    }

    public static void setWindowDisplayMetrics(DisplayMetrics displayMetrics) {
        sWindowDisplayMetrics = displayMetrics;
    }

    public static DisplayMetrics getScreenDisplayMetrics() {
        return sScreenDisplayMetrics != null ? sScreenDisplayMetrics : Resources.getSystem().getDisplayMetrics();
    }

    public static void setScreenDisplayMetrics(DisplayMetrics screenDisplayMetrics) {
        sScreenDisplayMetrics = screenDisplayMetrics;
    }
}
