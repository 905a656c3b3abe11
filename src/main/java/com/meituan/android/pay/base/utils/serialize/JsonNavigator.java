/*
 * Walks a Gson tree with a single mutable cursor. of swaps a null root for an empty object;
 * selectMember and selectPlugin move the cursor, and any mismatch sets it to null, so a chain such
 * as selectMember("a").selectPlugin("p").getString() can run to the end and the getters just
 * return null.
 */
package com.meituan.android.pay.base.utils.serialize;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * JsonElement导航
 */
public final class JsonNavigator {
    private JsonElement element;

    public JsonNavigator(JsonElement jsonElement) {
        this.element = jsonElement;
    }

    public static JsonNavigator of(JsonElement jsonElement) {
        JsonElement element = jsonElement == null ? new JsonObject() : jsonElement;
        return new JsonNavigator(element);
    }

    public final JsonNavigator selectPlugin(String pluginName) {
        // Any non-array cursor, including an earlier null, leaves the cursor null.
        if (this.element instanceof JsonArray) {
            JsonArray array = element.getAsJsonArray();
            this.element = findPluginInArray(array, pluginName);
        } else {
            this.element = null;
        }
        return this;
    }

    /**
     * The search is depth-first in array order and returns the first match: a primitive whose
     * string form equals the name, or an object whose "plugin_name" primitive does. Nested arrays
     * are searched in place.
     */
    public final JsonElement findPluginInArray(JsonArray array, String pluginName) {
        if (array == null) {
            return null;
        }

        for (JsonElement item : array) {
            if ((item instanceof JsonPrimitive)
                && item.isJsonPrimitive()
                && TextUtils.equals(item.getAsString(), pluginName)) {
                // The primitive itself is returned, so a later selectMember on it gives null.
                return item;
            } else if (item instanceof JsonObject) {
                JsonElement property = item.getAsJsonObject().get("plugin_name");
                if ((property instanceof JsonPrimitive)
                        && property.isJsonPrimitive()
                        && TextUtils.equals(property.getAsString(), pluginName)) {
                    return item;
                }
            } else if (item instanceof JsonArray) {
                JsonElement ret = findPluginInArray(item.getAsJsonArray(), pluginName);
                if (ret != null) {
                    return ret;
                }
            }
        }

        return null;
    }

    public final JsonNavigator selectMember(String propertyName) {
        // A missing member also gives null through JsonObject.get.
        if (element instanceof JsonObject) {
            this.element = ((JsonObject) element).get(propertyName);
        } else {
            this.element = null;
        }
        return this;
    }

    public final Number getNumber() {
        // Null unless the cursor is a JsonPrimitive; the conversion itself is Gson's.
        return element instanceof JsonPrimitive ? element.getAsNumber() : null;
    }

    public final JsonObject getObject() {
        return element instanceof JsonObject ? (JsonObject) element : null;
    }

    public final String getString() {
        // A number primitive also yields its text form here.
        return element instanceof JsonPrimitive ? element.getAsString() : null;
    }
}
