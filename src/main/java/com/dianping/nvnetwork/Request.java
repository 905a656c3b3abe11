/*
 * Immutable request built through Builder. build() requires a url, and the constructor assigns a
 * RequestIdGenerator id when none was set, so every Request has a reqId. newBuilder() copies the
 * fields back into a Builder with its own copy of the header map, so header edits on the copy
 * leave the original alone. The body stream and tag are shared between the two.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.util.RequestIdGenerator;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A request of the nvnetwork service: url, method, headers, an optional body stream, a request id
 * (unique per request, used to abort and to match progress) and a timeout in milliseconds.
 */
public final class Request {
    private final String url;
    private final String method;
    private final HashMap<String, String> headers;
    private final InputStream input;
    private final String reqId;
    private final int timeout;
    private final Object tag;

    Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.input = builder.input;
        // An id already set on the builder is kept, so a request rebuilt through newBuilder()
        // keeps the same reqId.
        this.reqId = builder.reqId != null ? builder.reqId : RequestIdGenerator.getInstance().nextId();
        this.timeout = builder.timeout;
        this.tag = builder.tag;
    }

    public final String url() {
        return url;
    }

    public final String method() {
        return method;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this request.
     */
    public final HashMap<String, String> headers() {
        return headers;
    }

    public final InputStream input() {
        return input;
    }

    public final String reqId() {
        return reqId;
    }

    public final int timeout() {
        return timeout;
    }

    public final Object tag() {
        return tag;
    }

    public final Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public final String toString() {
        return method + " " + url + " (" + reqId + ")";
    }

    public static final class Builder {
        String url;
        String method = "GET";
        HashMap<String, String> headers = new HashMap<>();
        InputStream input;
        String reqId;
        int timeout;
        Object tag;

        public Builder() {
        }

        Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            // A new map, so that addHeaders or removeHeaders on the builder don't reach the source
            // request's headers.
            this.headers = new HashMap<>(request.headers);
            this.input = request.input;
            this.reqId = request.reqId;
            this.timeout = request.timeout;
            this.tag = request.tag;
        }

        public final Builder url(String url) {
            this.url = url;
            return this;
        }

        public final Builder method(String method) {
            // Null resets the method to GET; any other value is upper-cased, so "post" becomes
            // "POST".
            this.method = method == null ? "GET" : method.toUpperCase();
            return this;
        }

        public final Builder get() {
            return method("GET");
        }

        /**
         * Sets the body and the method together; get() changes only the method and leaves any
         * earlier input in place.
         */
        public final Builder post(InputStream input) {
            this.input = input;
            return method("POST");
        }

        public final Builder headers(Map<String, String> headers) {
            // Replaces the headers rather than merging them, so earlier addHeaders entries are
            // dropped; null gives an empty map.
            this.headers = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
            return this;
        }

        public final Builder addHeaders(String name, String value) {
            // A pair with a null name or value is ignored, and a repeated name replaces the
            // earlier value.
            if (name != null && value != null) {
                headers.put(name, value);
            }
            return this;
        }

        public final Builder removeHeaders(String name) {
            headers.remove(name);
            return this;
        }

        public final Builder input(InputStream input) {
            this.input = input;
            return this;
        }

        public final Builder reqId(String reqId) {
            this.reqId = reqId;
            return this;
        }

        public final Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public final Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public final Request build() {
            // Only the url is checked; the method cannot be null because it defaults to GET and
            // method() maps null to GET.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
