/*
 * Prepares an activity's window for a see-through container by painting its background transparent
 * and setting its window animation resource to 0.
 */
package com.meituan.msc.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * 半屏（透明）容器的窗口设置：透明背景，不带进出场动画
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(0);
    }
}
