/*
 * Reports whether spoken screen reading is active and, on request, makes a view focusable and
 * posts a hover-enter accessibility event to it so a screen reader can pick it up; both rely
 * directly on the Android AccessibilityManager and View APIs.
 */
package com.meituan.msi.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.meituan.msi.ApiPortalGlobalEnv;

public class AccessibilityServiceUtil {
    /**
     * 屏幕朗读当前是否打开
     * 满足:1、开启了语音反馈类无障碍服务（如 talk back）, 2、开启了触摸浏览功能
     */
    public static boolean isAccessible() {
        AccessibilityManager manager = (AccessibilityManager) ApiPortalGlobalEnv.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Both conditions must hold: at least one enabled service with spoken feedback, and touch
        // exploration switched on; a missing manager gives false.
        return manager != null && !manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN).isEmpty() && manager.isTouchExplorationEnabled();
    }

    /**
     * 根据参数确定是否激活屏幕朗读功能
     *
     * @param allowRead 是否激活屏幕朗读
     */
    public static void setAccessible(View view, boolean allowRead) {
        if (!allowRead || view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }, 1);
    }
}
