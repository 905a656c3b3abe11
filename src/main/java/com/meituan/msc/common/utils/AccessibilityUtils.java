/*
 * Reports whether a screen reader is active by asking the system accessibility service for its
 * enabled spoken-feedback services.
 */
package com.meituan.msc.common.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * 判断Android系统是否为无障碍模式辅助工具类
 */
public final class AccessibilityUtils {

    public static boolean isScreenReaderEnabled(Context context) {
        AccessibilityManager accessibilityManager =
            (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null) {
            return false;
        }
        // Needs both an enabled spoken-feedback service and touch exploration; a missing manager
        // means no reader.
        return !accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
            .isEmpty() && accessibilityManager.isTouchExplorationEnabled();
    }

}
