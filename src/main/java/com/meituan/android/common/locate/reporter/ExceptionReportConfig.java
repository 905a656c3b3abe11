/*
 * Holds exception-reporting settings read from JSON: switches for Logan, Babel and simple Logan
 * reporting, plus a level and an info string that together drive shouldThrow. The singleton reads
 * stored JSON through ContextProvider's context on first use. saveConfig applies a new JSON and
 * queues it in the caller's editor.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.platform.logs.LocateLog;
import com.meituan.android.common.locate.provider.ContextProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExceptionReportConfig {
    private static volatile ExceptionReportConfig instance;
    private String configJson = "";
    private boolean loganReportOpen = false;
    private boolean babelReportOpen = false;
    private int throwLevel = 0;
    private String throwInfo = "";
    private boolean simpleLoganOpen = false;

    /**
     * Unlike the configs that take a Context argument, this one reads
     * ContextProvider.getContext(). A null context or preferences, or an empty stored string,
     * keeps the defaults, and malformed JSON is logged.
     */
    private ExceptionReportConfig() {
        Context context = ContextProvider.getContext();
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        SharedPreferences preferences = ReporterConfigCenter.getPreferences(context.getApplicationContext());
        if (preferences == null) {
            return;
        }
        String string = preferences.getString("exception_report_config", "");
        this.configJson = string;
        if ("".equals(string)) {
            return;
        }
        try {
            parseConfig(new JSONObject(this.configJson));
        } catch (JSONException unused) {
            LocateLog.log("exception_report_config new json exception", 3);
        }
    }

    /**
     * Double-checked locking on the class; volatile publishes the built instance.
     */
    public static ExceptionReportConfig getInstance() {
        if (instance == null) {
            synchronized (ExceptionReportConfig.class) {
                if (instance == null) {
                    instance = new ExceptionReportConfig();
                }
            }
        }
        return instance;
    }

    private void parseConfig(JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        // Each key is applied only when present, so a partial config changes just the settings it
        // names and keeps earlier values for the rest.
        if (jSONObject.has("is_open_logan_report_exception")) {
            this.loganReportOpen = jSONObject.optBoolean("is_open_logan_report_exception", false);
        }
        if (jSONObject.has("is_open_babel_report_exception")) {
            this.babelReportOpen = jSONObject.optBoolean("is_open_babel_report_exception", false);
        }
        if (jSONObject.has("is_open_simple_logan")) {
            this.simpleLoganOpen = jSONObject.optBoolean("is_open_simple_logan", false);
        }
        if (jSONObject.has("throw_exception_level")) {
            this.throwLevel = jSONObject.optInt("throw_exception_level", 0);
        }
        if (jSONObject.has("throw_exception_info")) {
            this.throwInfo = jSONObject.optString("throw_exception_info", "");
        }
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
        editor.putString("exception_report_config", this.configJson);
    }

    // Level 2 throws for everything, level 1 only for entries listed in throw_exception_info.
    public final boolean shouldThrow(String str) {
        // Examples: level 0 or 3 gives false for every input, and level 2 gives true for every
        // input.
        int level = this.throwLevel;
        if (level != 1 && level != 2) {
            return false;
        }
        if (level == 2) {
            return true;
        }
        if (level == 1) {
            // Level 1 is a plain substring test, not a comma-delimited match. With throwInfo
            // "timeoutError", both "timeout" and "Error" return true.
            String info = this.throwInfo;
            return info != null && info.contains(str);
        }
        return false;
    }

    public final boolean isLoganReportOpen() {
        return this.loganReportOpen;
    }

    public final boolean isBabelReportOpen() {
        return this.babelReportOpen;
    }

    public final boolean isAnyReportOpen() {
        return this.babelReportOpen || this.loganReportOpen;
    }

    public final boolean isSimpleLoganOpen() {
        return this.simpleLoganOpen;
    }
}
