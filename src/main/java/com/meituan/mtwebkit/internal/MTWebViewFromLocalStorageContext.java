package com.meituan.mtwebkit.internal;

import android.content.Context;

/**
 * Stand-in for the context the downloadable web core is loaded from out of local storage (the
 * engine is not rebuilt): the system WebView is used, so there is none.
 */
public final class MTWebViewFromLocalStorageContext {
    private MTWebViewFromLocalStorageContext() {
    }

    public static Context getLocalContext() {
        return null;
    }
}
