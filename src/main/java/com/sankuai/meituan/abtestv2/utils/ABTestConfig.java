/*
 * Holds process-wide A/B test switches read from the "abtest_config" Horn entry. init does its
 * work only once: it installs the logger, applies any cached config, and then registers a callback
 * so that later updates rewrite the same volatile fields. The getters return whatever config was
 * parsed last, or the defaults if none has been parsed.
 */
package com.sankuai.meituan.abtestv2.utils;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

public final class ABTestConfig {
    private static volatile boolean enableBabel;
    private static volatile boolean enableManualReport;
    private static volatile boolean enableShark;
    private static volatile boolean initialized;
    /**
     * 10 is also the fallback when a parsed config lacks this key.
     */
    private static volatile int processLockRetryTimes = 10;

    public static synchronized void init() {
        if (!initialized) {
            // Set before the setup so a repeat call returns at once; because the method is
            // synchronized, only one caller performs the setup.
            initialized = true;
            ABTestLog.initLogger();
            String accessCache = Horn.accessCache("abtest_config");
            // An empty cache or the literal text "null" leaves the defaults in place.
            if (!TextUtils.isEmpty(accessCache) && !"null".equals(accessCache)) {
                parseConfig(accessCache);
            }
            Horn.register("abtest_config", new HornCallback() {
                @Override // com.meituan.android.common.horn.HornCallback
                public final void onChanged(boolean z, String str) {
                    // Only callbacks with z true and a non-empty body are parsed.
                    if (z && !TextUtils.isEmpty(str)) {
                        ABTestConfig.onHornChanged(str);
                    }
                }
            });
        }
    }

    private static void parseConfig(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            ABTestLog.logInfo("HornConfig", "parseConfig: " + jSONObject);
            // Malformed JSON leaves every flag at its previous value, but a valid object that
            // lacks a key resets that flag to its default.
            processLockRetryTimes = jSONObject.optInt("processLockRetryTimes", 10);
            enableBabel = jSONObject.optBoolean("enableBabel", false);
            enableShark = jSONObject.optBoolean("enableShark", false);
            enableManualReport = jSONObject.optBoolean("enableManualReport", false);
            ABTestLog.logInfo("TestESMR", "parseConfig Horn\u6570\u636e\u66f4\u65b0: enableManualReport - " + enableManualReport);
        } catch (Throwable unused) {
        }
    }

    public static boolean isBabelEnabled() {
        return enableBabel;
    }

    public static boolean isSharkEnabled() {
        return enableShark;
    }

    public static int getProcessLockRetryTimes() {
        return processLockRetryTimes;
    }

    public static boolean isManualReportEnabled() {
        return enableManualReport;
    }

    static void onHornChanged(String str) {
        parseConfig(str);
    }
}
