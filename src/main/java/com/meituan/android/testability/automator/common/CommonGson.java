/*
 * Converts between JSON text and objects through one shared Gson instance that has an adapter
 * registered for org.json JSONObject. With that adapter, JSONObject fields are read and written as
 * nested JSON. Parsing always targets AutomatorRequest, so an incoming command keeps its params as
 * a JSONObject.
 */
package com.meituan.android.testability.automator.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.meituan.android.testability.automator.bean.AutomatorRequest;

import java.lang.reflect.Type;

import org.json.JSONObject;

public final class CommonGson {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(JSONObject.class, new JSONObjectAdapter())
            .create();

    /**
     * Always builds an AutomatorRequest despite the Object return type, so callers must cast the
     * result. Malformed text surfaces as Gson's own parse exceptions.
     */
    public static Object fromJson(String str) {
        return GSON.fromJson(str, AutomatorRequest.class);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    static class JSONObjectAdapter implements JsonSerializer, JsonDeserializer {
        @Override
        public final Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            try {
                // Turns the Gson tree back into text and lets org.json parse it. Any failure is
                // wrapped in JsonParseException, so Gson reports it like its own errors.
                return new JSONObject(jsonElement.toString());
            } catch (Exception e) {
                throw new JsonParseException("Failed to parse JSONObject", e);
            }
        }

        @Override
        public final JsonElement serialize(Object obj, Type type, JsonSerializationContext jsonSerializationContext) {
            // Reverses the round trip: the JSONObject's text is parsed into a Gson tree, so it
            // nests as real JSON rather than as a quoted string.
            return new JsonParser().parse(((JSONObject) obj).toString());
        }
    }


}
