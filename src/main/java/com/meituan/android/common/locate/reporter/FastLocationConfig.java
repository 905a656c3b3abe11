/*
 * Holds fast-location settings parsed from JSON: a gating level with a token list, a timeout, a
 * maximum accuracy, cache and gears switches, a database match count, similarity thresholds, and
 * filter ages and accuracies. The JSON is loaded from SharedPreferences on the first getInstance
 * call and replaced by saveConfig, which also queues it in the caller's editor. isFastLocationFor
 * combines fast_level with privacy_token. Every other getter returns a parsed field unchanged.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.locate.platform.logs.LocateLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class FastLocationConfig {
    private static volatile FastLocationConfig instance = null;
    private static final String logTag = FastLocationConfig.class.getSimpleName() + " ";
    private String configJson = "";
    /**
     * Only 1 and 2 enable anything in isFastLocationFor; every other value disables it.
     */
    private int fastLevel = 0;
    /**
     * Comma-separated list, matched against whole entries at level 1.
     */
    private String privacyToken = "";
    private boolean isSendOut = false;
    private long fastTimeOut = 500;
    private boolean openBabel = true;
    private int locationMaxAccuracy = 20000;
    private boolean advanceGetCache = false;
    private boolean masterGetCache = false;
    private boolean openFastGears = true;
    private boolean forceReGeo = false;
    private boolean needCell = false;
    private int dbMatchCount = 50;
    /**
     * These thresholds are separate from DbSimilarityConfig's. minSimilarityNum defaults to 3 here
     * but to 10 there.
     */
    private int minWifiNum = 3;
    private int minSimilarityNum = 3;
    private float minSimilarityRatio = 0.5f;
    private long wifiFilterAge = 1800;
    private float cacheFilterAcc = -10000.0f;
    private float fastGearsFilterAcc = 300.0f;
    private long cacheFilterAge = -10000;
    private long fastGearsFilterAge = 86400000;

    private FastLocationConfig(Context context) {
        // A null context, application context or preferences, or an empty stored string, keeps the
        // defaults. Malformed JSON is logged and keeps them too.
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        SharedPreferences preferences = ReporterConfigCenter.getPreferences(context.getApplicationContext());
        if (preferences == null) {
            return;
        }
        String string = preferences.getString("fast_location_config", "");
        this.configJson = string;
        if ("".equals(string)) {
            return;
        }
        try {
            parseConfig(new JSONObject(this.configJson));
        } catch (JSONException unused) {
            LocateLog.log(logTag + "fast location new json exception", 3);
        }
    }

    /**
     * Double-checked locking; only the first call's context is used.
     */
    public static FastLocationConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (FastLocationConfig.class) {
                if (instance == null) {
                    instance = new FastLocationConfig(context);
                }
            }
        }
        return instance;
    }

    private void parseConfig(JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        // Every used field is reassigned with its default, so a key missing from a new config
        // resets that field instead of keeping the earlier value.
        this.fastLevel = jSONObject.optInt("fast_level", 0);
        this.privacyToken = jSONObject.optString("privacy_token", "");
        this.isSendOut = jSONObject.optBoolean("is_send_out", false);
        jSONObject.optLong("fast_dot_advance_time", 10L);
        this.openBabel = jSONObject.optBoolean("is_open_babel", true);
        this.locationMaxAccuracy = jSONObject.optInt("location_max_accuracy", 20000);
        jSONObject.optBoolean("is_edit", false);
        this.advanceGetCache = jSONObject.optBoolean("is_advance_get_cache", false);
        this.masterGetCache = jSONObject.optBoolean("is_master_get_cache", false);
        jSONObject.optInt("allow_gps_age_sec_thr", 60);
        jSONObject.optInt("allow_gears_age_sec_thr", 120);
        jSONObject.optInt("allow_nlp_acc_thr", 100);
        jSONObject.optInt("allow_gps_acc_thr", 50);
        jSONObject.optInt("allow_gears_acc_thr", 300);
        this.openFastGears = jSONObject.optBoolean("is_open_fast_gears", true);
        this.forceReGeo = jSONObject.optBoolean("forceReGeo", false);
        this.needCell = jSONObject.optBoolean("needCell", false);
        this.dbMatchCount = jSONObject.optInt("dbMatchCount", 50);
        this.minWifiNum = jSONObject.optInt("minWifiNum", 3);
        this.minSimilarityNum = jSONObject.optInt("minSimilarityNum", 3);
        // Read as a double and narrowed to float, so 0.55 becomes the nearest float value.
        // cacheFilterAcc and fastGearsFilterAcc are narrowed the same way.
        this.minSimilarityRatio = (float) jSONObject.optDouble("minSimilarityRatio", 0.5d);
        this.wifiFilterAge = jSONObject.optLong("wifiFilterAge", 1800L);
        this.fastTimeOut = jSONObject.optLong("fast_time_out", 500L);
        this.cacheFilterAcc = (float) jSONObject.optDouble("cacheFilterAcc", -10000.0d);
        this.fastGearsFilterAcc = (float) jSONObject.optDouble("fastGearsFilterAcc", 300.0d);
        this.cacheFilterAge = jSONObject.optLong("cacheFilterAge", -10000L);
        this.fastGearsFilterAge = jSONObject.optLong("fastGearsFilterAge", 86400000L);
    }

    /**
     * A null object changes nothing. The editor is only written to, so the caller must commit or
     * apply it.
     */
    final void saveConfig(JSONObject jSONObject, SharedPreferences.Editor editor) {
        if (jSONObject == null) {
            return;
        }
        this.configJson = jSONObject.toString();
        parseConfig(jSONObject);
        editor.putString("fast_location_config", this.configJson);
    }

    public final boolean isSendOut() {
        return this.isSendOut;
    }

    // Level 2 enables fast location for every caller, level 1 only for tokens listed in privacy_token.
    public final boolean isFastLocationFor(String str) {
        // Examples: level 0 gives false. Level 2 gives true for any argument, including null. At
        // level 1 with privacy_token "a,b", "b" is true because ",a,b," contains ",b,", while "ab"
        // is false.
        int level = this.fastLevel;
        if (level != 1 && level != 2) {
            return false;
        }
        if (level == 1) {
            // At level 1, an empty token list enables nobody.
            if (TextUtils.isEmpty(this.privacyToken)) {
                return false;
            }
            return ("," + this.privacyToken + ",").contains("," + str + ",");
        }
        return true;
    }

    public final boolean isOpenBabel() {
        return this.openBabel;
    }

    public final int getLocationMaxAccuracy() {
        return this.locationMaxAccuracy;
    }

    public final boolean isAdvanceGetCache() {
        return this.advanceGetCache;
    }

    public final boolean isMasterGetCache() {
        return this.masterGetCache;
    }

    public final boolean isOpenFastGears() {
        return this.openFastGears;
    }

    public final boolean isForceReGeo() {
        return this.forceReGeo;
    }

    public final boolean isNeedCell() {
        return this.needCell;
    }

    public final int getDbMatchCount() {
        return this.dbMatchCount;
    }

    public final int getMinWifiNum() {
        return this.minWifiNum;
    }

    public final int getMinSimilarityNum() {
        return this.minSimilarityNum;
    }

    public final float getMinSimilarityRatio() {
        return this.minSimilarityRatio;
    }

    public final long getWifiFilterAge() {
        return this.wifiFilterAge;
    }

    public final long getFastTimeOut() {
        return this.fastTimeOut;
    }

    public final float getCacheFilterAcc() {
        return this.cacheFilterAcc;
    }

    public final float getFastGearsFilterAcc() {
        return this.fastGearsFilterAcc;
    }

    public final long getCacheFilterAge() {
        return this.cacheFilterAge;
    }

    public final long getFastGearsFilterAge() {
        return this.fastGearsFilterAge;
    }
}
