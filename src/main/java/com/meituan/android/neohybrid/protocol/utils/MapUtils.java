package com.meituan.android.neohybrid.protocol.utils;

import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sankuai.meituan.retrofit2.MediaType;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map, JSON and argument helpers of the hybrid container.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /**
     * The uri's query as container arguments, each parameter's first value under its own name
     * ("url", "neo_scene", "plugin_config"...). An opaque uri gives empty arguments.
     */
    public static Bundle fromUri(Uri uri) {
        Bundle bundle = new Bundle();
        if (uri == null || uri.isOpaque()) {
            return bundle;
        }
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        return bundle;
    }

    /** The JSON object as a map (numbers as doubles); an empty map for null. */
    public static Map<String, Object> toMap(JsonObject json) {
        if (json == null) {
            return new LinkedHashMap<>();
        }
        return GsonProvider.get().fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
    }

    public static String toJsonString(Map<String, Object> map) {
        return GsonProvider.get().toJson(map);
    }

    public static JsonElement toJsonElement(Map<String, String> map) {
        return GsonProvider.get().toJsonTree(map);
    }

    /** The text as a JSON object; empty for null, malformed or non-object text. */
    public static JsonObject parseJsonObject(String text) {
        try {
            JsonElement element = text == null ? null : new JsonParser().parse(text);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    public static String getString(JsonObject json, String key, String def) {
        JsonElement element = json == null ? null : json.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : def;
    }

    public static int getInt(JsonObject json, String key, int def) {
        JsonElement element = json == null ? null : json.get(key);
        try {
            return element != null && element.isJsonPrimitive() ? element.getAsInt() : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The "data" object of a bridge response, or def when it has none. */
    public static JsonObject getJsonObject(JsonObject response, JsonObject def) {
        JsonElement element = response == null ? null : response.get("data");
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : def;
    }

    /** A copy of base with every member of extra put over it; either may be null. */
    public static JsonObject merge(JsonObject base, JsonObject extra) {
        JsonObject result = base == null ? new JsonObject() : base.deepCopy();
        if (extra != null) {
            for (Map.Entry<String, JsonElement> entry : extra.entrySet()) {
                result.add(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public static boolean isJsonRequest(Request request) {
        RequestBody body = request == null ? null : request.body();
        String type = body == null ? null : body.contentType();
        return type != null && type.toLowerCase().contains("application/json");
    }

    /** The request body's text as JSON; null when it cannot be read or parsed. */
    public static JsonElement parseBody(RequestBody body) {
        if (body == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            body.writeTo(out);
            return new JsonParser().parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static RequestBody createJsonBody(JsonElement json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(json));
    }

    /** Builds a JSON object from plain values. */
    public static final class MapBuilder {
        private final JsonObject json = new JsonObject();

        public MapBuilder put(String key, Object value) {
            json.add(key, GsonProvider.get().toJsonTree(value));
            return this;
        }

        public JsonObject build() {
            return json;
        }
    }

    /** Builds a JSON object of text members. */
    public static final class JsonBuilder {
        private final JsonObject json = new JsonObject();

        public JsonBuilder add(String key, String value) {
            json.addProperty(key, value);
            return this;
        }

        public JsonObject build() {
            return json;
        }
    }

    /** Builds the JSON params of a bridge call. */
    public static final class JsonParamsBuilder {
        private final JsonObject json = new JsonObject();

        public JsonParamsBuilder put(String key, String value) {
            json.addProperty(key, value);
            return this;
        }

        public JsonObject build() {
            return json;
        }
    }
}
