/*
 * Builds a PopWindowBean from a JSON object by hand, reading the type, pop scene, pop detail and
 * pop extra in turn, and passing the nested detail and extra to the Gson context.
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Reads a PopWindowBean field by field (the bean's own JsonAdapter would recurse). The credit
 * extra under "pop_extra" may come as an object or as a JSON string; it is set through setPopExtra.
 */
public final class CashierPopWindowBeanDeserializer implements JsonDeserializer<PopWindowBean> {
    @Override
    public PopWindowBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Any non-object input, JSON null included, gives null rather than an empty bean.
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        PopWindowBean bean = new PopWindowBean();
        // An absent or null "type" leaves the bean's default, because getAsInt is never reached.
        if (object.has("type") && !object.get("type").isJsonNull()) {
            bean.setType(object.get("type").getAsInt());
        }
        if (object.has("pop_scene") && !object.get("pop_scene").isJsonNull()) {
            bean.setPopScene(object.get("pop_scene").getAsString());
        }
        // Here only presence is checked, so a JSON null detail is still handed to the context.
        if (object.has("pop_detail_info")) {
            bean.setPopDetailInfo(context.deserialize(object.get("pop_detail_info"), CashierDetail.class));
        }
        JsonElement extra = object.get("pop_extra");
        // A string extra is parsed as JSON, so "{}" becomes an empty object, while a number such
        // as 5 parses to a primitive and is skipped below. A malformed string throws.
        if (extra != null && extra.isJsonPrimitive()) {
            extra = JsonParser.parseString(extra.getAsString());
        }
        if (extra != null && extra.isJsonObject()) {
            bean.setPopExtra(context.deserialize(extra, CreditScoreBean.class));
        }
        return bean;
    }
}
