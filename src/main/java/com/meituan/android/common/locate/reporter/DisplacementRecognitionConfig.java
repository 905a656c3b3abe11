/*
 * Holds displacement-recognition settings parsed from JSON: a granularity and a strategy per
 * business key, a selected WiFi count, POI and AOI distance thresholds, a POI weight threshold and
 * several flags. The JSON is loaded from SharedPreferences when the singleton is first built.
 * saveConfig replaces it and also queues it in the caller's editor. parseConfig, getGranularity
 * and getStrategy are synchronized on the instance, so a lookup sees bizKeys together with the
 * matching list from the same parse. The other getters read plain fields.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.facebook.newarch.react.uimanager.drawable.MimeTypes;
import com.meituan.android.common.locate.platform.logs.LocateLog;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class DisplacementRecognitionConfig {
    private static volatile DisplacementRecognitionConfig instance = null;
    private static final String logTag = DisplacementRecognitionConfig.class.getSimpleName() + " ";
    private String configJson = "";
    /**
     * Comma-separated keys, trimmed only at the ends. Entry i lines up with entry i of
     * granularities and strategies.
     */
    private String bizKeys = "";
    private String granularities = "";
    private String strategies = "";
    private int selectedWifiCount = 15;
    private int poiDistanceThreshold = 30;
    private int aoiDistanceThreshold = 1000;
    private boolean comparePoiInfo = true;
    private boolean compareAoiInfo = false;
    private double poiWeightThreshold = 0.85d;
    private boolean openBabel = true;

    private DisplacementRecognitionConfig(Context context) {
        // A null context, application context or preferences, or an empty stored string, keeps the
        // defaults. Malformed JSON is logged and keeps them too.
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        SharedPreferences preferences = ReporterConfigCenter.getPreferences(context.getApplicationContext());
        if (preferences == null) {
            return;
        }
        String string = preferences.getString("displacement_recognition_config", "");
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
    public static DisplacementRecognitionConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (DisplacementRecognitionConfig.class) {
                if (instance == null) {
                    instance = new DisplacementRecognitionConfig(context);
                }
            }
        }
        return instance;
    }

    private synchronized void parseConfig(JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        Objects.requireNonNull(jSONObject.optString("levels", ""));
        // Every used field is assigned from optString, optInt, optBoolean or optDouble with a
        // default, so a key missing from a new config resets that field instead of keeping the old
        // value.
        this.bizKeys = jSONObject.optString("bizkeys", "").trim();
        this.granularities = jSONObject.optString("granularity_list", "").trim();
        this.strategies = jSONObject.optString("strategy_list", "").trim();
        Objects.requireNonNull(jSONObject.optString("plan_list", ""));
        this.selectedWifiCount = jSONObject.optInt("selected_wifi_cnt", 15);
        this.openBabel = jSONObject.optBoolean("is_open_babel", true);
        this.poiDistanceThreshold = jSONObject.optInt("poi_distance_threshold", 30);
        this.aoiDistanceThreshold = jSONObject.optInt("aoi_distance_threshold", 1000);
        jSONObject.optInt("displacement_distance_threshold", 100);
        jSONObject.optInt("displacement_time_threshold", 3600);
        jSONObject.optInt("displacement_small_distance_threshold", 100);
        jSONObject.optDouble("displacement_score_threshold", 0.85d);
        this.poiWeightThreshold = jSONObject.optDouble("poi_weight_threshold", 0.85d);
        jSONObject.optBoolean("displacement_is_compare_poi_id", true);
        jSONObject.optBoolean("displacement_is_true_either_poi_empty", true);
        jSONObject.optBoolean("displacement_is_compare_org_poi_id", true);
        jSONObject.optBoolean("displacement_is_true_either_org_poi_empty", true);
        jSONObject.optBoolean("displacement_is_compare_buildingid", false);
        jSONObject.optBoolean("displacement_similar_is_used_model", true);
        this.comparePoiInfo = jSONObject.optBoolean("is_compare_poi_info", true);
        this.compareAoiInfo = jSONObject.optBoolean("is_compare_aoi_info", false);
    }

    private boolean containsBizKey(String str) {
        // Empty bizKeys matches nothing.
        if (TextUtils.isEmpty(this.bizKeys)) {
            return false;
        }
        // Wrapping both sides in commas makes this a whole-entry match. For example, with bizKeys
        // "a,bc", the key "b" gives ",a,bc," against ",b,", which is false, while "bc" is true.
        return ("," + this.bizKeys + ",").contains("," + str + ",");
    }

    public final int getSelectedWifiCount() {
        return this.selectedWifiCount;
    }

    // bizkeys and granularity_list are parallel comma-separated lists.
    public final synchronized int getGranularity(String str) {
        // A key not listed gets granularity 2.
        if (!containsBizKey(str)) {
            return 2;
        }
        // A single key without commas skips the positional lookup and sends the whole
        // granularities string to MimeTypes.parseInt with 2 as the second argument.
        if (this.bizKeys.contains(",")) {
            String[] split = this.bizKeys.split(",");
            if (split != null && split.length > 0) {
                // containsBizKey has already matched str as a whole entry, so the loop finds its
                // position among the split entries.
                int index = -1;
                for (int i = 0; i < split.length; i++) {
                    if (str.equals(split[i])) {
                        index = i;
                        break;
                    }
                }
                // The granularity list needs a comma and the same number of entries as bizKeys, or
                // the result is 2. Example: bizkeys "a,b,c" and granularity_list "1,3,2" give
                // index 1 for "b", so "3" goes to MimeTypes.parseInt with 0 as the second
                // argument. With granularity_list "1,3", the lengths 3 and 2 differ, so the result
                // is 2.
                if (this.granularities.contains(",")) {
                    String[] split2 = this.granularities.split(",");
                    if (split2 != null && split2.length > 0) {
                        if (split.length != split2.length) {
                            return 2;
                        }
                        return MimeTypes.parseInt(split2[index], 0);
                    }
                    return 2;
                }
                return 2;
            }
            return 2;
        }
        return MimeTypes.parseInt(this.granularities, 2);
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
        editor.putString("displacement_recognition_config", this.configJson);
    }

    public final int getPoiDistanceThreshold() {
        return this.poiDistanceThreshold;
    }

    // bizkeys and strategy_list are parallel comma-separated lists.
    public final synchronized int getStrategy(String str) {
        // Same positional lookup as getGranularity over strategy_list, but every fallback path
        // returns 1 instead of 2.
        if (!containsBizKey(str)) {
            return 1;
        }
        if (this.bizKeys.contains(",")) {
            String[] split = this.bizKeys.split(",");
            if (split != null && split.length > 0) {
                int index = -1;
                for (int i = 0; i < split.length; i++) {
                    if (str.equals(split[i])) {
                        index = i;
                        break;
                    }
                }
                if (this.strategies.contains(",")) {
                    String[] split2 = this.strategies.split(",");
                    if (split2 != null && split2.length > 0) {
                        if (split.length != split2.length) {
                            return 1;
                        }
                        // The matched entry goes to MimeTypes.parseInt with 0 as the second
                        // argument, as in getGranularity.
                        return MimeTypes.parseInt(split2[index], 0);
                    }
                    return 1;
                }
                return 1;
            }
            return 1;
        }
        return MimeTypes.parseInt(this.strategies, 1);
    }

    public final int getAoiDistanceThreshold() {
        return this.aoiDistanceThreshold;
    }

    public final boolean isOpenBabel() {
        return this.openBabel;
    }

    public final double getPoiWeightThreshold() {
        return this.poiWeightThreshold;
    }

    public final boolean isComparePoiInfo() {
        return this.comparePoiInfo;
    }

    public final boolean isCompareAoiInfo() {
        return this.compareAoiInfo;
    }
}
