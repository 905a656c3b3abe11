package com.meituan.msc.common.utils;

import android.content.Intent;

public class IntentUtils {
    public static Object getStringExtra(Intent arg0, String arg1) {
        return null;
    }

    public static boolean getBoolean(Intent arg0, String arg1, boolean arg2) {
        return false;
    }

    public static boolean getString(Intent arg0, String arg1) {
        return false;
    }

    public static int getIntExtra(Intent arg0, String arg1, int arg2) {
        return 0;
    }

    public static float getHalfPageHeightPercent(Intent arg0) {
        return 0;
    }

    public static Object getBooleanExtra(Intent arg0, String arg1, boolean arg2) {
        return null;
    }
}
