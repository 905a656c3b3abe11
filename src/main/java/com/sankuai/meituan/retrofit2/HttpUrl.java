package com.sankuai.meituan.retrofit2;

/**
 * A parsed http or https URL.
 */
public final class HttpUrl {
    private final okhttp3.HttpUrl url;

    private HttpUrl(okhttp3.HttpUrl url) {
        this.url = url;
    }

    /** Null when the string is not a well-formed http or https URL. */
    public static HttpUrl parse(String url) {
        okhttp3.HttpUrl parsed = url == null ? null : okhttp3.HttpUrl.parse(url);
        return parsed == null ? null : new HttpUrl(parsed);
    }

    public final String scheme() {
        return url.scheme();
    }

    public final String host() {
        return url.host();
    }

    public final int port() {
        return url.port();
    }

    public final String encodedPath() {
        return url.encodedPath();
    }

    public final String queryParameter(String name) {
        return url.queryParameter(name);
    }

    @Override
    public final String toString() {
        return url.toString();
    }
}
