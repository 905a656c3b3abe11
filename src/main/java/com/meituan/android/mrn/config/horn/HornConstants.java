package com.meituan.android.mrn.config.horn;

/**
 * Names used by MRN's Horn configs.
 */
public final class HornConstants {
    /** The app name whose Horn keys carry no app suffix. */
    public static final String KEY_APP_MEITUAN = "group";

    private HornConstants() {
    }
}
