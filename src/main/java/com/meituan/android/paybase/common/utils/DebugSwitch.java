/*
 * Holds a process-wide debug flag that stays off until setEnabled(true) is called.
 */
package com.meituan.android.paybase.common.utils;

public final class DebugSwitch {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean b) {
        DebugSwitch.enabled = b;
    }
}
