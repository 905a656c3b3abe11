package com.meituan.msi.api.component.canvas.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * One draw operation of a canvas draw set: its method and arguments.
 */
@MsiSupport
public class RendParam {
    public String method;
    public JsonArray data;

    public RendParam(JsonObject object) {
        this.method = object.has("method") ? object.get("method").getAsString() : null;
        this.data = object.has("data") && object.get("data").isJsonArray() ? object.getAsJsonArray("data") : new JsonArray();
    }

    public RendParam() {
    }
}
