package com.meituan.android.mrn.config;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The default behaviour of an IMRNLoadingViewProvider's optional members.
 */
public final class LoadingViewProviderDefaults {
    public static final String LOADING_TYPE_DEFAULT = "default";

    private LoadingViewProviderDefaults() {
    }

    /** A debug build does not hold the loading view back. */
    public static boolean blockLoadingWhenDebug(IMRNLoadingViewProvider provider) {
        return false;
    }

    public static String getLoadingType(IMRNLoadingViewProvider provider) {
        return LOADING_TYPE_DEFAULT;
    }

    /** No extra tags for reports. */
    public static Map<String, String> snapshotTags(IMRNLoadingViewProvider provider) {
        return new HashMap<>();
    }

    /** A plain loading view has nothing to reload. */
    public static void tryReloadMRNBox(IMRNLoadingViewProvider provider, Uri uri) {
    }
}
