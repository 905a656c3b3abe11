/*
 * Holds the overseas location settings as a single shared instance, starting from built-in
 * defaults and overlaid by a JSON object. The constructor reads the last saved JSON from the
 * reporter shared preferences under "oversea_config". saveConfig later stages a new JSON in an
 * editor and applies it to the live instance. Both paths go through parseOverseaConfig, which
 * overwrites only the fields whose keys are present, so values from an earlier config stay in
 * place when a later one omits them. The getters expose the flags, and getPriority looks up each
 * provider's rank in priorityMap.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.meituan.android.common.locate.platform.logs.LocateLog;
import com.meituan.android.common.locate.strategy.LocateStrategy;

public final class OverseaConfig {
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile OverseaConfig instance = null;
    private String configJson = "";
    /**
     * Maps a provider name to its rank, using the keys "mars", "fused", "network" and "gears". It
     * is rebuilt from the four priority fields every time priorities are parsed.
     */
    private final HashMap priorityMap = new HashMap();
    private boolean useGps = true;
    private boolean useGsm = true;
    private boolean useNlp = true;
    private boolean useGears = true;
    private boolean useGearsAsDefault = false;
    private boolean useRaptorGearsSource = true;
    private boolean nlpTriggerSelector = false;
    private boolean nlpTriggerCollector = false;
    /**
     * Stays at -1 until a first_gears_delay_time key has been applied.
     */
    private long firstGearsDelayTime = -1;
    private boolean reGeoUseV3 = true;
    private boolean gearsLocatorAddReGeo = false;
    /**
     * Null means no gears_control_time key has been applied yet; getGearsControlTime then derives
     * the value from the current strategy interval.
     */
    private Long gearsControlTime = null;
    private int priorityMars = 4;
    private int priorityGms = 2;
    private int priorityNlp = 1;
    private int priorityGears = 3;
    private boolean gearsUseWifi = true;
    private boolean gearsUseCell = true;
    private boolean openGearsControl = false;

    /**
     * Only the first call's context is used, and later calls get the existing instance whatever
     * they pass. A null context still yields an instance with defaults.
     */
    public static OverseaConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (OverseaConfig.class) {
                if (instance == null) {
                    instance = new OverseaConfig(context);
                }
            }
        }
        return instance;
    }

    private OverseaConfig(Context context) {
        // Filled before any preferences are read, so getPriority returns the default ranks even
        // when the preferences are missing or the stored JSON fails to parse.
        this.priorityMap.clear();
        this.priorityMap.put("mars", this.priorityMars);
        this.priorityMap.put("fused", this.priorityGms);
        this.priorityMap.put("network", this.priorityNlp);
        this.priorityMap.put("gears", this.priorityGears);
        if (!(context == null || context.getApplicationContext() == null)) {
            SharedPreferences h = ReporterConfigCenter.getSharedPreferences(context.getApplicationContext());
            if (h != null) {
                this.configJson = h.getString("oversea_config", "");
                if (!"".equals(this.configJson)) {
                    JSONObject jSONObject;
                    try {
                        jSONObject = new JSONObject(this.configJson);
                    } catch (JSONException e) {
                        LocateLog.log("initOverseaConfig json exception", 3);
                        // Malformed stored JSON leaves every field at its default.
                        return;
                    }
                    parseOverseaConfig(jSONObject);
                }
            }
        }
    }

    private void parseOverseaConfig(JSONObject jSONObject) {
        if (jSONObject != null) {
            try {
                // Each has() guard means an absent key keeps the field's current value. A present
                // key whose value optBoolean cannot read as a boolean resets the field to the
                // literal default.
                if (jSONObject.has("oversea_config_use_gps")) {
                    this.useGps = jSONObject.optBoolean("oversea_config_use_gps", true);
                }
                if (jSONObject.has("oversea_config_use_gsm")) {
                    this.useGsm = jSONObject.optBoolean("oversea_config_use_gsm", true);
                }
                if (jSONObject.has("oversea_config_use_nlp")) {
                    this.useNlp = jSONObject.optBoolean("oversea_config_use_nlp", true);
                }
                if (jSONObject.has("oversea_config_use_gears")) {
                    this.useGears = jSONObject.optBoolean("oversea_config_use_gears", true);
                }
                if (jSONObject.has("oversea_config_use_gears_as_default")) {
                    this.useGearsAsDefault = jSONObject.optBoolean("oversea_config_use_gears_as_default", false);
                }
                if (jSONObject.has("open_raptor_data")) {
                    jSONObject.optBoolean("open_raptor_data", true);
                }
                if (jSONObject.has("open_raptor_gears_source")) {
                    this.useRaptorGearsSource = jSONObject.optBoolean("open_raptor_gears_source", true);
                }
                if (jSONObject.has("gears_control_time")) {
                    // The fallback, used only when the value is present but not a number, is the
                    // interval minus 6000 ms with a floor of 6000. For example, an interval of
                    // 20000 gives 14000, and an interval of 10000 gives max(4000, 6000) = 6000.
                    this.gearsControlTime = Long.valueOf(jSONObject.optLong("gears_control_time", Math.max(LocateStrategy.getInstance().getInterval() - 6000L, 6000L)));
                    LocateLog.logDebug("OverseaConfig parseOverseaConfig gearsControlTime: " + this.gearsControlTime);
                }
                if (jSONObject.has("nlp_locator_trigger_selector")) {
                    this.nlpTriggerSelector = jSONObject.optBoolean("nlp_locator_trigger_selector", false);
                }
                if (jSONObject.has("nlp_locator_trigger_collector")) {
                    this.nlpTriggerCollector = jSONObject.optBoolean("nlp_locator_trigger_collector", false);
                }
                if (jSONObject.has("first_gears_delay_time")) {
                    this.firstGearsDelayTime = jSONObject.optLong("first_gears_delay_time", -1);
                }
                if (jSONObject.has("re_geo_use_v3")) {
                    this.reGeoUseV3 = jSONObject.optBoolean("re_geo_use_v3", true);
                }
                if (jSONObject.has("gears_locator_add_re_geo")) {
                    this.gearsLocatorAddReGeo = jSONObject.optBoolean("gears_locator_add_re_geo", false);
                }
                if (jSONObject.has("oversea_config_gears_use_wifi")) {
                    this.gearsUseWifi = jSONObject.optBoolean("oversea_config_gears_use_wifi", true);
                }
                if (jSONObject.has("oversea_config_gears_use_cell")) {
                    this.gearsUseCell = jSONObject.optBoolean("oversea_config_gears_use_cell", true);
                }
                if (jSONObject.has("open_gears_control")) {
                    this.openGearsControl = jSONObject.optBoolean("open_gears_control", false);
                }
                // Runs last, so an exception in any earlier step skips it and the previous
                // priorities stay in force.
                parsePriorities(jSONObject);
            } catch (Exception e) {
                // Fields set before the failing step keep their new values, and the remaining
                // fields keep their old ones.
                LocateLog.log("parse oversea config exception:" + e.getMessage(), 3);
            }
        }
    }

    private void parsePriorities(JSONObject jSONObject) {
        // The map is cleared and then refilled with all four entries, so it holds exactly these
        // keys after each call. Priority fields not named in the JSON keep their previous values
        // instead of returning to 4, 2, 1 and 3.
        this.priorityMap.clear();
        if (jSONObject.has("location_compare_priority_mars")) {
            this.priorityMars = jSONObject.optInt("location_compare_priority_mars", 4);
        }
        if (jSONObject.has("location_compare_priority_gms")) {
            this.priorityGms = jSONObject.optInt("location_compare_priority_gms", 2);
        }
        if (jSONObject.has("location_compare_priority_nlp")) {
            this.priorityNlp = jSONObject.optInt("location_compare_priority_nlp", 1);
        }
        if (jSONObject.has("location_compare_priority_gears")) {
            this.priorityGears = jSONObject.optInt("location_compare_priority_gears", 3);
        }
        this.priorityMap.put("mars", this.priorityMars);
        this.priorityMap.put("fused", this.priorityGms);
        this.priorityMap.put("network", this.priorityNlp);
        this.priorityMap.put("gears", this.priorityGears);
    }

    public final int getPriority(String str) {
        // Any name other than the four keys yields Integer.MIN_VALUE; for example,
        // getPriority("gps") returns -2147483648.
        return this.priorityMap.containsKey(str) ? ((Integer) this.priorityMap.get(str)).intValue() : Integer.MIN_VALUE;
    }

    /**
     * The string is only staged in the editor and reaches storage when the caller commits or
     * applies it, while the in-memory fields change at once. A null object changes nothing.
     */
    final void saveConfig(JSONObject jSONObject, SharedPreferences.Editor editor) {
        if (jSONObject != null) {
            editor.putString("oversea_config", jSONObject.toString());
            this.configJson = jSONObject.toString();
            parseOverseaConfig(jSONObject);
        }
    }

    public final boolean isUsingGsm() {
        // Each call writes a log line at level 3, and the NLP, gears and gears-as-default getters
        // do the same.
        LocateLog.log("OverseaConfig isUsingGSM: " + this.useGsm, 3);
        return this.useGsm;
    }

    public final boolean isUsingNlp() {
        LocateLog.log("OverseaConfig isUsingNLP: " + this.useNlp, 3);
        return this.useNlp;
    }

    public final boolean isUsingGears() {
        LocateLog.log("OverseaConfig isUsingGears: " + this.useGears, 3);
        return this.useGears;
    }

    public final boolean isUsingGearsAsDefault() {
        LocateLog.log("OverseaConfig isUsingGearsAsDefault: " + this.useGearsAsDefault, 3);
        return this.useGearsAsDefault;
    }

    public final boolean isUsingGps() {
        return this.useGps;
    }

    public final boolean isNlpTriggerSelector() {
        return this.nlpTriggerSelector;
    }

    public final boolean isNlpTriggerCollector() {
        return this.nlpTriggerCollector;
    }

    public final long getFirstGearsDelayTime() {
        return this.firstGearsDelayTime;
    }

    public final boolean isReGeoUseV3() {
        return this.reGeoUseV3;
    }

    public final boolean isGearsLocatorAddReGeo() {
        return this.gearsLocatorAddReGeo;
    }

    public final long getGearsControlTime() {
        // While the value is unset, it is recomputed on every call and so follows changes to the
        // strategy interval. Once a value has been parsed, it stays fixed.
        return this.gearsControlTime == null ? Math.max(LocateStrategy.getInstance().getInterval() - 6000L, 6000L) : this.gearsControlTime.longValue();
    }

    public final boolean isUsingGearsWifi() {
        return this.gearsUseWifi;
    }

    public final boolean isUsingGearsCell() {
        return this.gearsUseCell;
    }

    public final boolean isUsingGearsSource() {
        return this.useRaptorGearsSource;
    }

    public final boolean isOpenGearsControl() {
        return this.openGearsControl;
    }
}
