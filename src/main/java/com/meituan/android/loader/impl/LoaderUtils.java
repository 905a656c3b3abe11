package com.meituan.android.loader.impl;

/**
 * Makes a user agent safe for an HTTP header: characters outside printable ASCII become '?'.
 */
public final class LoaderUtils {

    private LoaderUtils() {
    }

    public static String formatUserAgent(String userAgent) {
        if (userAgent == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(userAgent.length());
        for (int i = 0; i < userAgent.length(); i++) {
            char c = userAgent.charAt(i);
            builder.append(c >= 0x20 && c < 0x7f || c == '\t' ? c : '?');
        }
        return builder.toString();
    }
}
