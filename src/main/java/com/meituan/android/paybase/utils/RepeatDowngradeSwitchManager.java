package com.meituan.android.paybase.utils;

/**
 * Whether the cashier still uses its old result callback, as the flexible pay config says.
 */
public final class RepeatDowngradeSwitchManager {
    private static volatile boolean useOldCallback;

    private RepeatDowngradeSwitchManager() {
    }

    public static void setDefault(boolean oldCallback) {
        useOldCallback = oldCallback;
    }

    public static boolean isUseOldCallback() {
        return useOldCallback;
    }
}
