package com.sankuai.meituan.retrofit2.ext;

/**
 * Whether Cronet hands response bodies on as streams (set from the Cronet config).
 */
public final class CronetStreamingSwitch {
    private static volatile boolean enabled;

    private CronetStreamingSwitch() {
    }

    public static void set(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
