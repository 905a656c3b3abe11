package com.meituan.android.edfu.mbar.util;

/** The barcode scanner's one instance, which keeps the settings given at launch. */
public final class k {
    private static final k INSTANCE = new k();
    private volatile h config;

    private k() {
    }

    /** The instance. */
    public static k j() {
        return INSTANCE;
    }

    /** Takes the settings. */
    public void t(h config) {
        this.config = config;
    }
}
