/*
 * Passport answers are parsed with one Gson. Requests go through the stock Gson converter
 * unchanged, and each response body becomes a JSON tree passed to convert. convert throws an
 * ApiException for an error object, unwraps a user or data wrapper where allowed, and otherwise
 * parses the tree straight into the asked type.
 */
package com.meituan.passport.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * Turns the passport service's answers into beans or ApiException. An error answer is
 * {"error": {"code", "message", "type", "data"}}; a success answer is the bean itself, or wraps
 * it in "user" (for a User) or "data" (when the bean has no data field of its own).
 */
public final class PassportConverterFactory extends Converter.Factory {
    private final Gson gson;
    private final GsonConverterFactory requestConverters;

    private PassportConverterFactory(Gson gson) {
        this.gson = gson;
        this.requestConverters = GsonConverterFactory.create(gson);
    }

    public static PassportConverterFactory create() {
        return new PassportConverterFactory(new Gson());
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return requestConverters.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return (Converter<ResponseBody, Object>) value -> {
            JsonElement root;
            try {
                // The body is closed in finally even when parsing throws; the tree is fully read
                // first, so convert needs no open stream.
                root = new JsonParser().parse(new InputStreamReader(value.source(), Charset.forName("UTF-8")));
            } finally {
                value.close();
            }
            return convert(root, type);
        };
    }

    Object convert(JsonElement root, Type type) throws ApiException {
        if (root != null && root.isJsonObject()) {
            JsonObject object = root.getAsJsonObject();
            // Error is checked first, so it wins even if user or data are also present; a
            // non-object error value does not count.
            if (object.has("error") && object.get("error").isJsonObject()) {
                throw toApiException(object.getAsJsonObject("error"));
            }
            if (type == com.meituan.passport.pojo.User.class && object.has("user")) {
                return gson.fromJson(object.get("user"), type);
            }
            // Example: {"data":{"a":1}} for a bean without a data field gives the bean from
            // {"a":1}. If the bean declares data, or data is an array or string, the whole object
            // is parsed instead.
            if (object.has("data") && !hasField(type, "data") && object.get("data").isJsonObject()) {
                return gson.fromJson(object.get("data"), type);
            }
        }
        return gson.fromJson(root, type);
    }

    private static boolean hasField(Type type, String name) {
        if (!(type instanceof Class)) {
            return false;
        }
        // Walks superclasses up to but not including Object, so an inherited private data field
        // counts. A parameterised type is never searched and so counts as having none.
        for (Class<?> c = (Class<?>) type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                c.getDeclaredField(name);
                return true;
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        return false;
    }

    static ApiException toApiException(JsonObject error) {
        // Missing or JSON null entries default to an empty message, code -1, an empty type and
        // null data.
        String message = error.has("message") && !error.get("message").isJsonNull() ? error.get("message").getAsString() : "";
        int code = error.has("code") && !error.get("code").isJsonNull() ? error.get("code").getAsInt() : -1;
        String type = error.has("type") && !error.get("type").isJsonNull() ? error.get("type").getAsString() : "";
        String data = null;
        if (error.has("data") && !error.get("data").isJsonNull()) {
            JsonElement d = error.get("data");
            // A primitive keeps its text, so "abc" stays abc; an object or array is kept as JSON
            // text such as {"k":1}.
            data = d.isJsonPrimitive() ? d.getAsString() : d.toString();
        }
        return new ApiException(message, code, type, data);
    }
}
