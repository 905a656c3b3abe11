/*
 * Holds per-app timeout rules stored in the reporter preferences under "timeout_config". The rules
 * are a default-on flag, a default location valid time, a blacklist of app ids, and a whitelist of
 * id/timeout pairs. The stored JSON is parsed at construction. saveConfig puts newer JSON on the
 * caller's editor and reparses it, clearing and refilling both lists. The constructor is public,
 * so instances can also be made outside getInstance.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;

import com.meituan.android.common.locate.platform.logs.LocateLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TimeoutConfig {

    private static volatile TimeoutConfig instance;

    /**
     * Both lists are mutated in place by each parse rather than replaced.
     */
    private final ArrayList<String> blacklist = new ArrayList<String>();
    private final ArrayList<Pair<String, Integer>> whitelist = new ArrayList<Pair<String, Integer>>();

    private String configJson = "";
    private boolean allTimeoutDefault = true;
    /**
     * Evaluates to 604800000. The long literal makes the last multiplication long.
     */
    private long validTime = 7 * 24 * 3600 * 1000L;


    public TimeoutConfig(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        SharedPreferences sp = ReporterConfigCenter.getSharedPreferences(context.getApplicationContext());
        if (sp == null) {
            return;
        }
        configJson = sp.getString("timeout_config", "");
        if (!"".equals(configJson)) {
            try {
                parseConfig(new JSONObject(configJson));
            } catch (JSONException e) {
                LocateLog.logWithLevel("new timeout config json exception", 3);
            }
        }
    }

    public static TimeoutConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (TimeoutConfig.class) {
                if (instance == null) {
                    instance = new TimeoutConfig(context);
                }
            }
        }
        return instance;
    }

    private void parseConfig(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            if (object.has("open_all_timeout_default")) {
                allTimeoutDefault = object.optBoolean("open_all_timeout_default", true);
            }
            if (object.has("default_location_valid_time")) {
                validTime = object.optLong("default_location_valid_time", 7 * 24 * 3600 * 1000L);
            }
            // Blacklist is cleared and parsed before the whitelist. If "timeout_blacklist" is
            // absent, the blacklist ends up empty and the whitelist is still parsed.
            parseBlacklist(object);
            parseWhitelist(object);
        } catch (Exception e) {
            // Any exception here stops the remaining steps. This covers the whitelist step, so the
            // lists may be left partly rebuilt.
            LocateLog.logWithLevel("parse timeout config exception:" + e.getMessage(), 3);
        }
    }

    private void parseBlacklist(JSONObject object) {
        blacklist.clear();
        // A missing or non-array key leaves the blacklist empty.
        JSONArray jsonArray = object.optJSONArray("timeout_blacklist");
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String key = jsonArray.getString(i);
                blacklist.add(key);
            } catch (Exception e) {
                // A bad element is logged and skipped, and the rest of the array is still read.
                LocateLog.logWithLevel("TimeoutConfig parseBlackList exception:" + e.getMessage(), 3);
            }
        }
    }

    private void parseWhitelist(JSONObject object) {
        whitelist.clear();
        JSONArray jsonArray = object.optJSONArray("timeout_whitelist");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String key = jsonArray.getString(i);
                // Entries have the form "id,timeout". For example, "pkg,15" becomes Pair("pkg",
                // 15). Entries without a comma are ignored, and fields after the second are
                // dropped. "pkg," splits to a single element, so reading index 1 throws and is
                // logged, as is a non-integer timeout.
                if (key.contains(",")) {
                    String[] splited = key.split(",");
                    String pkgName = splited[0];
                    int timeout = Integer.parseInt(splited[1]);
                    whitelist.add(new Pair<String, Integer>(pkgName, timeout));
                }
            } catch (Exception e) {
                LocateLog.logWithLevel("TimeoutConfig parseWhiteList exception:" + e.getMessage(), 3);
            }
        }
    }

    public final boolean isBlacklisted(String appId) {
        // Exact, case-sensitive match through String.equals.
        return blacklist.contains(appId);
    }

    public final Pair<String, Integer> getWhitelistTimeout(String appId) {
        for (int i = 0; i < whitelist.size(); i++) {
            Pair<String, Integer> p = whitelist.get(i);
            // The first pair with this id wins if ids repeat; null is returned when none matches.
            if (p != null && TextUtils.equals(p.first, appId)) {
                return p;
            }
        }
        return null;
    }


    public final boolean isAllTimeoutDefault() {
        return allTimeoutDefault;
    }

    public final long getValidTime() {
        return validTime;
    }

    public final void saveConfig(JSONObject object, SharedPreferences.Editor editor) {
        if (object == null) return;
        configJson = object.toString();
        // The string is put on the editor before parsing, so it is stored even if parsing fails;
        // the caller must commit the editor.
        editor.putString("timeout_config", configJson);
        parseConfig(object);
    }
}
