/*
 * Keeps three effective thresholds (minimum WiFi count, minimum similar count, minimum similar
 * ratio) that depend on which keys are currently active. A per-key table and a default threshold
 * are parsed from JSON, loaded from SharedPreferences when the singleton is built and replaced by
 * saveConfig. Callers register and release keys with addWifi and removeWifi, which keep a
 * reference count per key. Whenever the set of distinct keys changes, updateThresholds recomputes
 * the effective values as the strictest over that set, and the getters return them.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dianping.logreportswitcher.utils.ExceptionLogger;
import com.meituan.android.common.locate.platform.logs.LocateLog;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class DbSimilarityConfig {
    /**
     * Built lazily by getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    private static volatile DbSimilarityConfig instance;
    /**
     * Thresholds for every JSON entry other than db_similarity_default; cleared and refilled on
     * each non-empty parse.
     */
    private ConcurrentHashMap<String, SimilarityThreshold> similarityByKey = new ConcurrentHashMap<>();
    private String configJson = "";
    /**
     * Fallback returned by parseThreshold for malformed strings; replaced by the parsed
     * db_similarity_default. updateThresholds does not read it.
     */
    private SimilarityThreshold defaultThreshold = new SimilarityThreshold(3, 10, 0.5f);
    /**
     * Effective values returned by the getters. They start at 3, 10 and 0.5 and change only in
     * updateThresholds, which the constructor does not call, so loading stored JSON alone leaves
     * them at these values.
     */
    private int minWifiNum = 3;
    private int minSimilarityNum = 10;
    private float minSimilarityRatio = 0.5f;
    /**
     * Distinct active keys in the order they were first added; wifiCounts holds how many times
     * each is currently registered.
     */
    private final ArrayList<String> wifiKeys = new ArrayList<>();
    private final HashMap<String, Integer> wifiCounts = new HashMap<>();

    private static final class SimilarityThreshold {
        int minSimilarityNum;
        float minSimilarityRatio;
        int minWifiNum;

        SimilarityThreshold(int minWifiNum, int minSimilarityNum, float minSimilarityRatio) {
            this.minWifiNum = minWifiNum;
            this.minSimilarityNum = minSimilarityNum;
            this.minSimilarityRatio = minSimilarityRatio;
        }
    }

    /**
     * A null context, application context or preferences, or an empty stored string, leaves every
     * field at its default. Malformed JSON is logged and also leaves them.
     */
    private DbSimilarityConfig(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        SharedPreferences preferences = ReporterConfigCenter.getPreferences(context.getApplicationContext());
        if (preferences == null) {
            return;
        }
        String string = preferences.getString("db_similarity_config", "");
        this.configJson = string;
        if ("".equals(string)) {
            return;
        }
        try {
            parseConfig(new JSONObject(this.configJson));
        } catch (JSONException unused) {
            LocateLog.log("prevent shaking new json exception", 3);
        }
    }

    /**
     * Only the first call's context is used; once the instance exists, later arguments are
     * ignored.
     */
    public static DbSimilarityConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (DbSimilarityConfig.class) {
                if (instance == null) {
                    instance = new DbSimilarityConfig(context);
                }
            }
        }
        return instance;
    }

    private void parseConfig(JSONObject jSONObject) {
        // An empty object returns early, so the previous table and default stay in place.
        if (jSONObject == null || jSONObject.length() == 0) {
            return;
        }
        // Parsed before the per-key entries, so a malformed per-key value falls back to this new
        // default. A malformed default string falls back to the previous default.
        this.defaultThreshold = parseThreshold(jSONObject.optString("db_similarity_default", "3,10,0.5"));
        this.similarityByKey.clear();
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            if (!"db_similarity_default".equals(next)) {
                try {
                    // Several keys may end up sharing the default object when their strings are
                    // malformed.
                    this.similarityByKey.put(next, parseThreshold(jSONObject.getString(next)));
                } catch (JSONException e) {
                    ExceptionLogger.log("parse Db Similarity json exception:", e);
                }
            }
        }
    }

    // Parses "minWifiNum,minSimilarityNum,minSimilarityRatio"; falls back to the default threshold.
    private SimilarityThreshold parseThreshold(String str) {
        // Examples: "4,12,0.7" gives (4, 12, 0.7); "4" has no comma and "4,12" splits into two
        // parts, so both give the default; "a,12,0.7" throws NumberFormatException, which is
        // logged before the default is returned. String.split drops trailing empty parts, so
        // "4,12," also has two parts.
        if (TextUtils.isEmpty(str) || !str.contains(",")) {
            return this.defaultThreshold;
        }
        String[] split = str.split(",");
        if (split.length != 3) {
            return this.defaultThreshold;
        }
        try {
            return new SimilarityThreshold(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Float.parseFloat(split[2]));
        } catch (Exception e) {
            ExceptionLogger.log("parse Db Similarity exception:", e);
            return this.defaultThreshold;
        }
    }

    // Takes the strictest thresholds of all active keys; keys without a config count as the defaults.
    private void updateThresholds() {
        // With no active keys, the fixed values 3, 10 and 0.5 apply.
        if (this.wifiKeys.size() == 0) {
            this.minWifiNum = 3;
            this.minSimilarityNum = 10;
            this.minSimilarityRatio = 0.5f;
        } else {
            // Starting at zero lets each max keep the largest configured value per field. The
            // three results may come from different keys.
            this.minWifiNum = 0;
            this.minSimilarityNum = 0;
            this.minSimilarityRatio = 0.0f;
            boolean hasMissing = false;
            for (int i = 0; i < this.wifiKeys.size(); i++) {
                SimilarityThreshold similarityThreshold = this.similarityByKey.get(this.wifiKeys.get(i));
                if (similarityThreshold != null) {
                    this.minWifiNum = Math.max(this.minWifiNum, similarityThreshold.minWifiNum);
                    this.minSimilarityNum = Math.max(this.minSimilarityNum, similarityThreshold.minSimilarityNum);
                    this.minSimilarityRatio = Math.max(this.minSimilarityRatio, similarityThreshold.minSimilarityRatio);
                } else {
                    hasMissing = true;
                }
            }
            // Example: active key A is configured as "4,8,0.6" and key B has no entry. The loop
            // gives 4, 8, 0.6, and the floor raises this to 4, 10, 0.6. The floor uses the fixed
            // 3, 10 and 0.5, not defaultThreshold.
            if (hasMissing) {
                this.minWifiNum = Math.max(this.minWifiNum, 3);
                this.minSimilarityNum = Math.max(this.minSimilarityNum, 10);
                this.minSimilarityRatio = Math.max(this.minSimilarityRatio, 0.5f);
            }
        }
        LogUtils.log("DbSimilarityConfig cache_min_wifi_num:" + this.minWifiNum + " wifi_similarity_min_num:" + this.minSimilarityNum + " wifi_similarity_min_ratio:" + this.minSimilarityRatio);
    }

    public final int getMinWifiNum() {
        return this.minWifiNum;
    }

    public final void addWifi(String str) {
        Integer num = this.wifiCounts.get(str);
        // On a key's first registration, the count is set to 1, the key is appended and the
        // thresholds are recomputed. A repeat only raises the count and logs, since the key set is
        // unchanged.
        if (num == null || num.intValue() <= 0) {
            this.wifiCounts.put(str, 1);
            this.wifiKeys.add(str);
            updateThresholds();
            return;
        }
        this.wifiCounts.put(str, Integer.valueOf(num.intValue() + 1));
        LogUtils.log("DbSimilarityConfig cache_min_wifi_num:" + this.minWifiNum + " wifi_similarity_min_num:" + this.minSimilarityNum + " wifi_similarity_min_ratio:" + this.minSimilarityRatio);
    }

    /**
     * A null object changes nothing. Otherwise the JSON is parsed before updateThresholds, so
     * already-active keys pick up the new table at once. The editor is only written to, so the
     * caller must commit or apply it. An empty object is still stored, even though parseConfig
     * ignores it.
     */
    final void saveConfig(JSONObject jSONObject, SharedPreferences.Editor editor) {
        if (jSONObject == null) {
            return;
        }
        this.configJson = jSONObject.toString();
        parseConfig(jSONObject);
        updateThresholds();
        editor.putString("db_similarity_config", this.configJson);
    }

    public final int getMinSimilarityNum() {
        return this.minSimilarityNum;
    }

    public final void removeWifi(String str) {
        Integer num = this.wifiCounts.get(str);
        // While other registrations remain, only the count drops.
        if (num != null && num.intValue() > 1) {
            this.wifiCounts.put(str, Integer.valueOf(num.intValue() - 1));
            LogUtils.log("DbSimilarityConfig cache_min_wifi_num:" + this.minWifiNum + " wifi_similarity_min_num:" + this.minSimilarityNum + " wifi_similarity_min_ratio:" + this.minSimilarityRatio);
            return;
        }
        // Reached for the last registration and also for a key that was never added. In the second
        // case both removals do nothing, but the thresholds are still recomputed.
        this.wifiCounts.remove(str);
        this.wifiKeys.remove(str);
        updateThresholds();
    }

    public final float getMinSimilarityRatio() {
        return this.minSimilarityRatio;
    }
}
