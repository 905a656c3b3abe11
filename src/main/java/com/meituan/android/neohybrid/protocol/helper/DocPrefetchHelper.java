package com.meituan.android.neohybrid.protocol.helper;

import android.content.Context;

import java.util.List;

/**
 * Fetches a page's document before the page is opened: start begins the request, prefetch hands
 * its result to the caller once it is there.
 */
public interface DocPrefetchHelper {

    void start(PrefetchParams params);

    void prefetch(PrefetchCallback callback);

    /**
     * What to fetch: the page url, the document url, the request method, the timeout (ms), and
     * which cookies go along (the named ones, or all).
     */
    final class PrefetchParams {
        private final Context context;
        private final String url;
        private final String prefetchUrl;
        private final String requestMethod;
        private final long timeoutInterval;
        private final List<String> cookies;
        private final boolean acceptAllCookies;

        public PrefetchParams(Context context, String url, String prefetchUrl, String requestMethod,
                              long timeoutInterval, List<String> cookies, boolean acceptAllCookies) {
            this.context = context;
            this.url = url;
            this.prefetchUrl = prefetchUrl;
            this.requestMethod = requestMethod;
            this.timeoutInterval = timeoutInterval;
            this.cookies = cookies;
            this.acceptAllCookies = acceptAllCookies;
        }

        public Context context() {
            return context;
        }

        public String url() {
            return url;
        }

        public String prefetchUrl() {
            return prefetchUrl;
        }

        public String requestMethod() {
            return requestMethod;
        }

        public long timeoutInterval() {
            return timeoutInterval;
        }

        public List<String> cookies() {
            return cookies;
        }

        public boolean acceptAllCookies() {
            return acceptAllCookies;
        }
    }

    /**
     * The prefetched document: the url to load it under, its body, and the url it came from.
     */
    interface PrefetchCallback {

        void success(String url, String body, String originalUrl);

        void failed();
    }
}
