package com.meituan.android.edfu.mbar.util;

/** The barcode scanner's one instance, which keeps the settings given at launch. */
public final class k {
    private static final k INSTANCE = new k();
    private volatile MBarConfig config;

    private k() {
    }

    /** The instance. */
    public static k j() {
        return INSTANCE;
    }

    /** Takes the settings. */
    public void t(MBarConfig config) {
        this.config = config;
    }
}
