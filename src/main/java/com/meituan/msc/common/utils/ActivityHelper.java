package com.meituan.msc.common.utils;

import com.meituan.msc.modules.container.MSCTransparentActivity;

public class ActivityHelper {
    public static void setupWindow(MSCTransparentActivity arg0) {
    }
}
