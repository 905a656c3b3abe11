/*
 * Holds WiFi and cell fingerprint age settings: a Babel switch, the WiFi cache effective time, the
 * WiFi age filter, a force-get flag, the longest WiFi wait, and switches for new age handling and
 * cell age reporting. The singleton reads stored JSON through ContextProvider's context on first
 * use. saveConfig applies a new JSON and queues it in the caller's editor. Six keys are applied
 * only when present; two are reassigned on every parse.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.platform.logs.LocateLog;
import com.meituan.android.common.locate.provider.ContextProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class FingerprintAgeConfig {
    private static volatile FingerprintAgeConfig instance;
    private boolean openBabel = false;
    /**
     * Counted in minutes; getWifiCacheEffectiveTimeMillis converts it.
     */
    private int wifiCacheEffectiveTime = 2;
    private int wifiAgeFilterTime = 121;
    private boolean forceGetWifi = true;
    private long wifiLongestWaitTime = 750;
    private boolean openCellNewAge = false;
    private boolean openCellAgeReport = false;
    private boolean openWifiNewAge = false;
    /**
     * Starts as null rather than "", and stays null when the context or preferences are missing.
     */
    private String configJson;

    private FingerprintAgeConfig(Context context) {
        // A null context, application context or preferences, or an empty stored string, keeps the
        // defaults. Malformed JSON is logged and keeps them too.
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        SharedPreferences preferences = ReporterConfigCenter.getPreferences(context.getApplicationContext());
        if (preferences == null) {
            return;
        }
        String string = preferences.getString("fingerprint_age_config", "");
        this.configJson = string;
        if ("".equals(string)) {
            return;
        }
        try {
            parseConfig(new JSONObject(this.configJson));
        } catch (JSONException unused) {
            LocateLog.log("fingerprint age config json exception", 3);
        }
    }

    /**
     * Double-checked locking; the context comes from ContextProvider on the first call only.
     */
    public static FingerprintAgeConfig getInstance() {
        if (instance == null) {
            synchronized (FingerprintAgeConfig.class) {
                if (instance == null) {
                    instance = new FingerprintAgeConfig(ContextProvider.getContext());
                }
            }
        }
        return instance;
    }

    private void parseConfig(JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        // Keys checked with has() keep their previous values when absent from a new config.
        if (jSONObject.has("is_open_babel")) {
            this.openBabel = jSONObject.optBoolean("is_open_babel", false);
        }
        if (jSONObject.has("wifi_cache_effective_time")) {
            this.wifiCacheEffectiveTime = jSONObject.optInt("wifi_cache_effective_time", 2);
        }
        if (jSONObject.has("wifi_age_filter_time")) {
            this.wifiAgeFilterTime = jSONObject.optInt("wifi_age_filter_time", 121);
        }
        if (jSONObject.has("is_force_get_wifi")) {
            this.forceGetWifi = jSONObject.optBoolean("is_force_get_wifi", true);
        }
        if (jSONObject.has("wifi_longest_wait_time")) {
            this.wifiLongestWaitTime = jSONObject.optLong("wifi_longest_wait_time", 750L);
        }
        if (jSONObject.has("is_open_cell_new_age")) {
            this.openCellNewAge = jSONObject.optBoolean("is_open_cell_new_age", false);
        }
        // These two have no has() guard, so a config lacking them sets both back to false.
        this.openCellAgeReport = jSONObject.optBoolean("is_open_cell_age_report", false);
        this.openWifiNewAge = jSONObject.optBoolean("is_open_wifi_new_age", false);
    }

    /**
     * A null object changes nothing. The caller must commit or apply the editor.
     */
    final void saveConfig(JSONObject jSONObject, SharedPreferences.Editor editor) {
        if (jSONObject == null) {
            return;
        }
        this.configJson = jSONObject.toString();
        parseConfig(jSONObject);
        editor.putString("fingerprint_age_config", this.configJson);
    }

    public final boolean isOpenBabel() {
        return this.openBabel;
    }

    // Configured in minutes, returned in milliseconds.
    public final int getWifiCacheEffectiveTimeMillis() {
        // Example: the default 2 gives 2 * 60 * 1000 = 120000. The arithmetic is in int, so it
        // stays in range only up to 35791 minutes, and negative inputs stay negative.
        return this.wifiCacheEffectiveTime * 60 * 1000;
    }

    public final int getWifiAgeFilterTime() {
        return this.wifiAgeFilterTime;
    }

    public final boolean isForceGetWifi() {
        return this.forceGetWifi;
    }

    public final long getWifiLongestWaitTime() {
        return this.wifiLongestWaitTime;
    }

    public final boolean isOpenCellNewAge() {
        return this.openCellNewAge;
    }

    public final boolean isOpenCellAgeReport() {
        return this.openCellAgeReport;
    }

    public final boolean isOpenWifiNewAge() {
        return this.openWifiNewAge;
    }
}
