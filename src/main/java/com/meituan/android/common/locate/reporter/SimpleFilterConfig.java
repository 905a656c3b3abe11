/*
 * Holds a per-business on/off switch stored in the reporter preferences under
 * "simple_filter_config". The singleton parses the stored JSON once at construction. saveConfig
 * swaps in newer JSON and puts it on the caller's editor. isEnabledFor answers from the parsed
 * level and biz key list.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.locate.platform.logs.LocateLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class SimpleFilterConfig {

    private static volatile SimpleFilterConfig instance;
    private String configJson = "";
    /**
     * Level 1 enables only the keys listed in bizKeys, level 2 enables every key, and any other
     * value disables all of them.
     */
    private int level = 0;
    private String bizKeys = "";

    private SimpleFilterConfig(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        SharedPreferences sp = ReporterConfigCenter.getSharedPreferences(context.getApplicationContext());
        if (sp == null) {
            return;
        }
        configJson = sp.getString("simple_filter_config", "");
        if (!"".equals(configJson)) {
            try {
                parseConfig(new JSONObject(configJson));
            } catch (JSONException e) {
                // On malformed stored JSON, level stays 0, so isEnabledFor returns false for every
                // key.
                LocateLog.logWithLevel("simple filter new json exception", 3);
            }
        }
    }

    public static SimpleFilterConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SimpleFilterConfig.class) {
                if (instance == null) {
                    instance = new SimpleFilterConfig(context);
                }
            }
        }
        return instance;
    }

    private void parseConfig(JSONObject object) {
        if (object == null) return;
        // Keys missing from the JSON keep their current values, so a partial object passed to
        // saveConfig only overwrites the fields it contains.
        if (object.has("level")) level = object.optInt("level");
        if (object.has("bizkeys")) bizKeys = object.optString("bizkeys");
    }


    final void saveConfig(JSONObject object, SharedPreferences.Editor editor) {
        if (object == null) return;
        configJson = object.toString();
        parseConfig(object);
        // The string is only put on the editor; the caller must commit or apply it. The in-memory
        // fields are already updated at this point.
        editor.putString("simple_filter_config", configJson);
    }

    public final boolean isEnabledFor(String bizKey) {
        if (level == 1 || level == 2) {
            if (level == 1) {
                if (TextUtils.isEmpty(bizKeys)) {
                    return false;
                }
                // Both sides are comma-wrapped so that only whole keys match. With bizKeys "a,bc",
                // key "b" looks for ",b," in ",a,bc," and fails, while "bc" succeeds.
                return ("," + bizKeys + ",").contains("," + bizKey + ",");
            }
            return true;
        } else {
            return false;
        }
    }
}
