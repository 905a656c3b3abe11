package com.meituan.msc.common.utils;

import android.app.Activity;

public class DisplayUtil {
    public static void updateMetrics(Activity arg0) {
    }
}
