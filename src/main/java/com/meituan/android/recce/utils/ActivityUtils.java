package com.meituan.android.recce.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

public class ActivityUtils {
    public static void isDebug(Context arg0) {
    }

    public static Object isAppBackgroundAfterPause(Activity arg0) {
        return null;
    }

    public static Object isAppBackground(Activity arg0) {
        return null;
    }

    public static Bitmap takeScreenshot(Activity arg0) {
        return null;
    }

    public static Object isAppInBackground(Activity arg0) {
        return null;
    }

    public static Object isAppGoingToBackground(Activity arg0) {
        return null;
    }
}
