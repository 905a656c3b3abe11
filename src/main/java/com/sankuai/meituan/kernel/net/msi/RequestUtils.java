package com.sankuai.meituan.kernel.net.msi;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Helpers of the MSI network APIs: url checks, query and header merging, and request bodies.
 */
final class RequestUtils {
    /** Base URL for Retrofit instances whose requests always carry absolute URLs. */
    static final String BASE_URL = "http://localhost/";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private RequestUtils() {
    }

    static boolean isValidUrl(String url) {
        return url != null && okhttp3.HttpUrl.parse(url) != null;
    }

    /** Appends each entry of params as a query parameter. */
    static String appendQuery(String url, JsonObject params) {
        if (params == null || params.size() == 0) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            JsonElement value = entry.getValue();
            builder.appendQueryParameter(entry.getKey(), value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return builder.build().toString();
    }

    /** The url as the caller gave it; no per-caller rewriting applies in this build. */
    static String processUrl(String url, JsonObject mt, Object request) {
        return url;
    }

    /** Adds the headers that _mt asks for ("header" object), without replacing the caller's. */
    static void addCommonHeaders(Map<String, String> headers, JsonObject mt, Object request) {
        if (mt == null || !mt.has("header") || !mt.get("header").isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : mt.getAsJsonObject("header").entrySet()) {
            if (!headers.containsKey(entry.getKey()) && entry.getValue().isJsonPrimitive()) {
                headers.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }

    /** A string is sent as is; any other JSON value as its JSON text; null as no bytes. */
    static byte[] serializeData(JsonElement data) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            return data.getAsString().getBytes(UTF8);
        }
        return data.toString().getBytes(UTF8);
    }

    /**
     * The body for methods that carry one (not GET or HEAD); the content type defaults to JSON
     * when the data is an object or array and jsonDefault is set.
     */
    static RequestBody createRequestBody(String method, JsonElement data, byte[] bytes, String contentType, String charset, boolean jsonDefault) {
        if ("GET".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method)) {
            return null;
        }
        String type = contentType;
        if (type == null && jsonDefault && data != null && (data.isJsonObject() || data.isJsonArray())) {
            type = "application/json; charset=" + (charset == null ? "UTF-8" : charset);
        }
        return RequestBodyBuilder.build(bytes == null ? new byte[0] : bytes, type);
    }
}
