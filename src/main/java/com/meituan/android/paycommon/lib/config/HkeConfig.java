package com.meituan.android.paycommon.lib.config;

import android.content.Context;

import com.meituan.android.paybase.config.PayConfig;

/**
 * The pay settings under the name the cashier and the certificate code use: the same
 * {@link PayConfig}, and whether the certificate SDK's native library could be loaded.
 */
public final class HkeConfig {
    private static final String HKE_LIBRARY = "hke";
    private static Boolean libraryLoaded;

    private HkeConfig() {
    }

    public static PayConfig getInstance() {
        return PayConfig.getInstance();
    }

    public static PayConfig getProvider() {
        return PayConfig.getInstance();
    }

    public static Context getContext() {
        return PayConfig.getInstance().getContext();
    }

    /**
     * Overrides the library check: a run whose certificate SDK needs no native half (the Java
     * stand-in in stubs/) sets true; null checks the device again.
     */
    public static synchronized void setLibraryLoaded(Boolean loaded) {
        libraryLoaded = loaded;
    }

    /** Loads the library on the first call; false when this device has none. */
    public static synchronized boolean isLibraryLoaded() {
        if (libraryLoaded == null) {
            try {
                System.loadLibrary(HKE_LIBRARY);
                libraryLoaded = true;
            } catch (Throwable e) {
                libraryLoaded = false;
            }
        }
        return libraryLoaded;
    }
}
