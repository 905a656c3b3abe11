package com.meituan.msi.util;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.api.MSIMethodNode;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Turns an API's JSON arguments into its request bean and checks the fields marked with
 * MsiParamChecker (required, min, max).
 */
public class ParamChekUtil {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Parses args into the node's request type. A node without a request type (or Void) gets a
     * valid result with null data; JSON that does not fit the type gives an invalid one.
     */
    @SuppressWarnings("unchecked")
    public static <T> ParseResult<T> parse(@Nullable JsonElement args, MSIMethodNode node) {
        Class<?> type = node.getRequest();
        if (type == null || type == Void.class) {
            return new ParseResult<>(null, null);
        }
        T data;
        try {
            if (args == null || args instanceof JsonNull) {
                args = new JsonObject();
            }
            data = (T) GSON.fromJson(args, type);
        } catch (Exception e) {
            return new ParseResult<>(null, "invalid args: " + e.getMessage());
        }
        String error = check(data, node.getAndCacheCheckList());
        return new ParseResult<>(data, error);
    }

    /**
     * Parses a component's properties into cls; a null cls gives the properties as a Gson tree.
     */
    @SuppressWarnings("unchecked")
    public static <T> ParseResult<T> parse(JSONObject properties, @Nullable Class<?> cls) {
        try {
            JsonElement element = new JsonParser().parse(properties.toString());
            Object data = cls == null || cls == Void.class ? element : GSON.fromJson(element, cls);
            return new ParseResult<>((T) data, null);
        } catch (Exception e) {
            return new ParseResult<>(null, "invalid properties: " + e.getMessage());
        }
    }

    /**
     * @return the first failed check as a message, or null when all pass.
     */
    @Nullable
    static String check(Object data, List<Pair<Field, MsiParamChecker>> checkList) {
        if (checkList == null || checkList.isEmpty()) {
            return null;
        }
        if (data == null) {
            return "args is null";
        }
        for (Pair<Field, MsiParamChecker> pair : checkList) {
            Field field = pair.first;
            MsiParamChecker checker = pair.second;
            Object value;
            try {
                value = field.get(data);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value == null) {
                if (checker.required()) {
                    return field.getName() + " is required";
                }
                continue;
            }
            if (value instanceof Number) {
                double number = ((Number) value).doubleValue();
                if (number < checker.min() || number > checker.max()) {
                    return field.getName() + " is out of range [" + checker.min() + ", " + checker.max() + "]";
                }
            } else if (checker.required() && value instanceof String && ((String) value).isEmpty()) {
                return field.getName() + " is required";
            }
        }
        return null;
    }

    public static class ParseResult<T> {
        public final T data;
        public final String error;

        public ParseResult(T data, String error) {
            this.data = data;
            this.error = error;
        }

        public boolean isValid() {
            return error == null;
        }
    }
}
