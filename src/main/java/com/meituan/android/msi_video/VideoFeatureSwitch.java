package com.meituan.android.msi_video;

/**
 * Whether the MSI video feature is on: it is off until {@link VideoInit#init()} has run.
 */
public final class VideoFeatureSwitch {

    private static volatile boolean enabled;

    private VideoFeatureSwitch() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static void enable() {
        enabled = true;
    }
}
