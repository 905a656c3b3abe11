package com.dianping.dataservice.mapi.utils;

import android.net.Uri;

/**
 * URL helpers of the MApi layer.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** The host of url, or "" when it has none. */
    public static String getHost(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}
