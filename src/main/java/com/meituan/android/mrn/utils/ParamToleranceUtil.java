package com.meituan.android.mrn.utils;

import android.net.Uri;

/**
 * Tolerates malformed MRN page URLs: a second '?' that starts more parameters becomes '&', and an escaped
 * "&amp;" becomes '&'.
 */
public class ParamToleranceUtil {
    /** The URL with its query repaired; the same Uri when it needed nothing. */
    public static Uri checkUrl(Uri uri) {
        if (uri == null) {
            return null;
        }
        String url = uri.toString();
        String fixed = url.replace("&amp;", "&");
        int first = fixed.indexOf('?');
        if (first >= 0) {
            int hash = fixed.indexOf('#', first);
            String query = hash < 0 ? fixed.substring(first + 1) : fixed.substring(first + 1, hash);
            String tail = hash < 0 ? "" : fixed.substring(hash);
            fixed = fixed.substring(0, first + 1) + query.replace('?', '&') + tail;
        }
        return fixed.equals(url) ? uri : Uri.parse(fixed);
    }
}
