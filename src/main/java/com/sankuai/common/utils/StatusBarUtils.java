/*
 * Flips only the light-status-bar bit of the activity's decor-view system UI flags and leaves
 * every other bit as it was; with the bit set the system draws dark status-bar icons and text.
 */
package com.sankuai.common.utils;

import android.app.Activity;
import android.view.View;

public class StatusBarUtils {
    /**
     * Dark status-bar text when isDark, light text otherwise.
     */
    public static void setStatusBarLight(boolean isDark, Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = isDark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
