package com.meituan.mtwebkit.internal;

/**
 * Features that the downloadable web core may support remotely. The system WebView in use here
 * supports none of them.
 */
public final class MTWebViewFeatureList {

    private MTWebViewFeatureList() {
    }

    public static boolean checkRemoteIfSupport(String feature) {
        return false;
    }
}
