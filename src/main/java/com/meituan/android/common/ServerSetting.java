package com.meituan.android.common;

/**
 * The setting that points this part's server URLs (remote config, log and analytics upload, A/B
 * tests) at another machine: the system property "acatx.server" (such as
 * "http://127.0.0.1:8080") replaces the scheme and host of each URL, the path stays. Unset, the
 * code's own hosts are used.
 */
public final class ServerSetting {
    public static final String PROPERTY = "acatx.server";

    private ServerSetting() {
    }

    public static String url(String url) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty() || url == null) return url;
        int scheme = url.indexOf("://");
        int pathStart = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path;
    }
}
