package com.meituan.msc.common.utils;

import android.app.Activity;

public class DisplayUtils {
    public static Object dp2px(float arg0) {
        return null;
    }

    public static Object getScreenWidth(Activity arg0, Object arg1) {
        return null;
    }
}
