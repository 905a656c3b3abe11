package com.meituan.android.mrn.config.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads MRN's switches from Horn: each Horn key's config (a JSON object) is registered once, read from the
 * Horn cache and kept up to date by its callback.
 */
public class HornConfigHandler {
    private final Map<String, JsonObject> mData = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mRegistered = new ConcurrentHashMap<>();

    /** The Horn key's config, or null when Horn has none (yet). */
    public JsonObject getRawData(String hornKey) {
        if (hornKey == null) {
            return null;
        }
        if (mRegistered.put(hornKey, Boolean.TRUE) == null) {
            update(hornKey, Horn.accessCache(hornKey));
            Horn.register(hornKey, new HornCallback() {
                @Override
                public void onChanged(boolean enable, String result) {
                    if (enable) {
                        update(hornKey, result);
                    }
                }
            });
        }
        return mData.get(hornKey);
    }

    void update(String hornKey, String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            if (element.isJsonObject()) {
                mData.put(hornKey, element.getAsJsonObject());
            }
        } catch (RuntimeException e) {
            // A config that does not parse leaves the last one in force.
        }
    }
}
