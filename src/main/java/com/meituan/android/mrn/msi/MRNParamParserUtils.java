package com.meituan.android.mrn.msi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * JSON for MSI calls. org.json objects inside a bean are written as their own JSON, not as
 * their fields.
 */
public class MRNParamParserUtils {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(JSONObject.class,
                    (JsonSerializer<JSONObject>) (src, type, context) -> new JsonParser().parse(src.toString()))
            .registerTypeHierarchyAdapter(JSONArray.class,
                    (JsonSerializer<JSONArray>) (src, type, context) -> new JsonParser().parse(src.toString()))
            .create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Reads an MSI response keeping its body as an org.json object (null when the body is not an
     * object).
     */
    public static MSIApiResponseNode<JSONObject> fromJsonToResponseWithJSONObject(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        MSIApiResponseNode<JSONObject> node = new MSIApiResponseNode<>();
        node.name = object.optString("name", null);
        node.scope = object.optString("scope", null);
        node.statusCode = object.optInt("statusCode");
        node.statusMsg = object.optString("statusMsg", null);
        node.responseBody = object.optJSONObject("responseBody");
        return node;
    }

    private MRNParamParserUtils() {
    }
}
