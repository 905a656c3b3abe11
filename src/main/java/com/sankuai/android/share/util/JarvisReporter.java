package com.sankuai.android.share.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * JSON helpers of the share feature reads: parse a JSON object, and read a value by a path of
 * names and array indexes ("group_share_pv/0").
 */
final class JarvisReporter {
    private JarvisReporter() {
    }

    /** The object the text holds; null for empty text, other JSON or bad JSON. */
    static JsonObject parseJson(String text) {
        try {
            JsonElement element = text == null ? null : JsonParser.parseString(text);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The value at the path as text; null where a step is missing. */
    static String getValueByPath(JsonObject json, String path) {
        JsonElement current = json;
        for (String step : path.split("/")) {
            if (current != null && current.isJsonObject()) {
                current = current.getAsJsonObject().get(step);
            } else if (current != null && current.isJsonArray() && step.matches("\\d+")
                    && Integer.parseInt(step) < current.getAsJsonArray().size()) {
                current = current.getAsJsonArray().get(Integer.parseInt(step));
            } else {
                return null;
            }
        }
        if (current == null || current.isJsonNull()) {
            return null;
        }
        return current.isJsonPrimitive() ? current.getAsString() : current.toString();
    }
}
