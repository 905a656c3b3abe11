/*
 * Describes one prefetch request, assembled through the nested builder. Its setters return the
 * builder for chaining, and build snapshots the header map into a new request.
 */
package com.meituan.msc.lib.interfaces.requestprefetch;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次预拉取请求：地址、方法、请求头与 JSON 请求体
 */
public class PrefetchRequest {
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final JsonElement body;

    PrefetchRequest(PrefetchRequestBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
        // Copying the headers means header() calls made on the builder after build do not change
        // this request; the body is shared by reference.
        this.headers = new LinkedHashMap<>(builder.headers);
        this.body = builder.body;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        // Returns the request's own map, so changes made through it are visible to every holder of
        // this request.
        return headers;
    }

    public JsonElement getBody() {
        return body;
    }

    public static class PrefetchRequestBuilder {
        private String url;
        /**
         * Requests use GET unless method() is called; url stays null if it is never set.
         */
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private JsonElement body;

        public PrefetchRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PrefetchRequestBuilder method(String method) {
            this.method = method;
            return this;
        }

        public PrefetchRequestBuilder header(String name, String value) {
            // A repeated name replaces the earlier value but keeps its original position.
            headers.put(name, value);
            return this;
        }

        public PrefetchRequestBuilder body(JsonElement body) {
            this.body = body;
            return this;
        }

        public PrefetchRequest build() {
            return new PrefetchRequest(this);
        }
    }
}
