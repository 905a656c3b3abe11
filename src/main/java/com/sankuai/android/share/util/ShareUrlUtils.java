package com.sankuai.android.share.util;

import android.net.Uri;

/**
 * The dynamic scan-code parameters of poster links.
 */
public final class ShareUrlUtils {
    public static final String DYNAMIC = "dynamic";
    public static final String SC_PID = "scPid";

    private ShareUrlUtils() {
    }

    /** The link's dynamic parameter, or null. */
    public static String extractDynamicParam(Uri uri) {
        return uri == null || uri.isOpaque() ? null : uri.getQueryParameter(DYNAMIC);
    }

    /** The link with the dynamic code's token as scPid. */
    public static String appendScPid(Uri uri, String token) {
        return uri.buildUpon().appendQueryParameter(SC_PID, token).build().toString();
    }
}
