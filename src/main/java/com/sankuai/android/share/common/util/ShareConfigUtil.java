package com.sankuai.android.share.common.util;

/**
 * Share service switches.
 */
public final class ShareConfigUtil {

    private ShareConfigUtil() {
    }

    /** The password request carries the share id for the redirect service. */
    public static boolean isRedirectShareIdEnabled() {
        return true;
    }
}
