package com.meituan.msi.container.nested.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the responses of APIs called on another page's portal (ApiResponse JSON).
 */
public class ProtocolParser {

    /**
     * The data of a successful response, as an object (a non-object body is put under "data").
     */
    public static JsonObject getDataFromResponse(String apiName, String responseJson) {
        JsonObject response = new JsonParser().parse(responseJson).getAsJsonObject();
        JsonElement body = response.get("responseBody");
        if (body == null || body.isJsonNull()) {
            return new JsonObject();
        }
        if (body.isJsonObject()) {
            return body.getAsJsonObject();
        }
        JsonObject wrapped = new JsonObject();
        wrapped.add("data", body);
        return wrapped;
    }

    /**
     * A failed response as {"code", "errno", "msg"}.
     */
    public static JsonObject parseErrorJson(String failJson) {
        JsonObject response = new JsonParser().parse(failJson).getAsJsonObject();
        JsonObject error = new JsonObject();
        if (response.has("statusCode")) {
            error.add("code", response.get("statusCode"));
        }
        if (response.has("errno") && !response.get("errno").isJsonNull()) {
            error.add("errno", response.get("errno"));
        }
        if (response.has("statusMsg")) {
            error.add("msg", response.get("statusMsg"));
        }
        return error;
    }
}
