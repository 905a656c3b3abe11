/*
 * Immutable HTTP request and its builder. The builder starts from defaults (GET, timeout -1, empty
 * header and color-tag lists). build copies its lists into unmodifiable ones, and newBuilder
 * copies a request back into a builder so a changed copy can be made without touching the
 * original. Headers are an ordered list, so a name may repeat, and every name lookup ignores case.
 */
package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An HTTP request of the Retrofit fork: url, method, headers, an optional body, and a timeout in
 * milliseconds (-1 leaves the call factory's default; 0 means no read timeout).
 */
public final class Request {
    private final String url;
    private final String method;
    private final List<Header> headers;
    private final RequestBody body;
    private final int timeout;
    private final boolean streaming;
    private final Object tag;
    private final List<String> colorTags;

    Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        // The list is copied before it is wrapped, so later edits to the builder cannot show
        // through the built request.
        this.headers = Collections.unmodifiableList(new ArrayList<>(builder.headers));
        this.body = builder.body;
        this.timeout = builder.timeout;
        this.streaming = builder.streaming;
        this.tag = builder.tag;
        this.colorTags = Collections.unmodifiableList(new ArrayList<>(builder.colorTags));
    }

    public final String url() {
        return url;
    }

    public final String method() {
        return method;
    }

    public final List<Header> headers() {
        return headers;
    }

    /** The last value given for name (any case), or null. */
    public final String header(String name) {
        // Scanning backward finds the newest match first: with headers a=1 then A=2, header("a")
        // returns "2".
        for (int i = headers.size() - 1; i >= 0; i--) {
            if (headers.get(i).getName().equalsIgnoreCase(name)) {
                return headers.get(i).getValue();
            }
        }
        return null;
    }

    public final RequestBody body() {
        return body;
    }

    public final int timeout() {
        return timeout;
    }

    public final boolean isStreaming() {
        return streaming;
    }

    public final Object tag() {
        return tag;
    }

    public final List<String> colorTags() {
        return colorTags;
    }

    public final Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public final String toString() {
        return "Request{method=" + method + ", url=" + url + "}";
    }

    public static final class Builder {
        String url;
        String method = "GET";
        List<Header> headers = new ArrayList<>();
        RequestBody body;
        int timeout = -1;
        boolean streaming;
        Object tag;
        List<String> colorTags = new ArrayList<>();

        public Builder() {
        }

        /**
         * Both lists are copied, so edits to the new builder never reach the request it came from;
         * the body and the tag are shared references.
         */
        Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            this.headers = new ArrayList<>(request.headers);
            this.body = request.body;
            this.timeout = request.timeout;
            this.streaming = request.streaming;
            this.tag = request.tag;
            this.colorTags = new ArrayList<>(request.colorTags);
        }

        public final Builder url(String url) {
            if (url == null) {
                throw new NullPointerException("url == null");
            }
            this.url = url;
            return this;
        }

        public final Builder method(String method) {
            // Null resets the method to GET; any other value is upper-cased, so "post" becomes
            // "POST".
            this.method = method == null ? "GET" : method.toUpperCase();
            return this;
        }

        /** Replaces every header of that name. */
        public final Builder header(String name, String value) {
            // Removal happens even when the value is null and addHeader then adds nothing, so
            // header(name, null) just removes that name.
            removeHeader(name);
            return addHeader(name, value);
        }

        public final Builder addHeader(String name, String value) {
            // A null name or value is dropped silently rather than rejected.
            if (name != null && value != null) {
                headers.add(new Header(name, value));
            }
            return this;
        }

        public final Builder removeHeader(String name) {
            // Walking backward keeps the indexes still to be checked valid when an element is
            // removed.
            for (int i = headers.size() - 1; i >= 0; i--) {
                if (headers.get(i).getName().equalsIgnoreCase(name)) {
                    headers.remove(i);
                }
            }
            return this;
        }

        public final Builder headers(List<Header> list) {
            // Null clears all headers; otherwise the caller's list is copied, so later changes to
            // it have no effect here.
            this.headers = list == null ? new ArrayList<Header>() : new ArrayList<>(list);
            return this;
        }

        public final Builder headers(Map<String, String> map) {
            return headers(Headers.of(map).list());
        }

        public final Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public final Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public final Builder streaming(boolean streaming) {
            this.streaming = streaming;
            return this;
        }

        public final Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public final Builder addColorTag(String colorTag) {
            // Null tags are skipped; duplicate tags are kept.
            if (colorTag != null) {
                colorTags.add(colorTag);
            }
            return this;
        }

        public final Builder addColorTags(List<String> tags) {
            if (tags != null) {
                for (String t : tags) {
                    addColorTag(t);
                }
            }
            return this;
        }

        public final Request build() {
            // The url is the only required field; the method defaults to GET and the other fields
            // may stay unset.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
