package com.meituan.mtwebkit.internal;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

/**
 * Stand-in for the loader of the downloadable web core (an engine this build does not rebuild):
 * the core in use is the system WebView, whose package is reported, and no core package is ever
 * unpacked, so there is no package of another ABI to delete and same-layer rendering is off.
 */
public final class MTWebViewManager {

    /** Load state before the core is loaded. */
    private static final int STATE_NOT_LOADED = -1;
    private static final int STATE_LOADED = 1;

    private static volatile int loadState = STATE_NOT_LOADED;

    private MTWebViewManager() {
    }

    /**
     * Whether the web core supports same-layer rendering; the system WebView does not.
     */
    public static boolean c() {
        return false;
    }

    /** Package of the web core, or null when none can be read. */
    public static PackageInfo getPackageInfo() {
        return getWebViewPackageInfo();
    }

    public static PackageInfo getWebViewPackageInfo() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        try {
            return WebView.getCurrentWebViewPackage();
        } catch (Throwable t) {
            return null;
        }
    }

    public static int getLoadState() {
        return loadState;
    }

    public static int getStatus() {
        return loadState;
    }

    public static boolean isMTWebViewLoaded() {
        return loadState == STATE_LOADED;
    }

    public static void notifyLoaded() {
        loadState = STATE_LOADED;
    }

    public static void deleteOtherAarchPackage() {
        // No core package is unpacked by this stand-in, so none of another ABI exists.
    }
}
