package com.meituan.android.edfu.mbar.util;

/** The barcode scanner's one instance, which keeps the settings given at launch. */
public final class MBarManager {
    private static final MBarManager INSTANCE = new MBarManager();
    private volatile MBarConfig config;

    private MBarManager() {
    }

    /** The instance. */
    public static MBarManager getInstance() {
        return INSTANCE;
    }

    /** Takes the settings. */
    public void setConfig(MBarConfig config) {
        this.config = config;
    }
}
