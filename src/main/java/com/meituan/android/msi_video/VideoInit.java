package com.meituan.android.msi_video;

/**
 * Sets up the MSI video module; once it has run, the video feature is on.
 */
public final class VideoInit {

    private VideoInit() {
    }

    public static void init() {
        VideoFeatureSwitch.enable();
    }
}
