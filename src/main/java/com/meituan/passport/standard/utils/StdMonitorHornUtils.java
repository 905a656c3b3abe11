/*
 * Every getter first calls register(), so the first read of any value subscribes to Horn once for
 * the process. Until Horn delivers a config, the empty JSON object makes every rate 0 and every
 * switch false. Each valid delivery replaces the whole config.
 */
package com.meituan.passport.standard.utils;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;

import org.json.JSONObject;

/**
 * The sampling of the passport standard-request monitor, from the horn config
 * "passport_std_monitor_config": each report's rate out of 100000 (0, the default, reports
 * nothing), and switches that turn reports off.
 */
public final class StdMonitorHornUtils {
    public static final String HORN_KEY = "passport_std_monitor_config";
    /** The rates are out of this. */
    private static final double SAMPLE_BASE = 100000d;

    /**
     * Replaced, never changed in place, and volatile, so a reader on another thread sees either
     * the old or the new object whole.
     */
    private static volatile JSONObject config = new JSONObject();
    private static volatile boolean registered;

    private StdMonitorHornUtils() {
    }

    private static synchronized void register() {
        if (registered) {
            return;
        }
        // Set inside the lock before subscribing, so concurrent first reads subscribe only once.
        registered = true;
        Horn.register(HORN_KEY, (enable, result) -> {
            // A disabled or empty delivery keeps the config already held; an unparsable one is
            // logged and also keeps it.
            if (enable && !TextUtils.isEmpty(result)) {
                try {
                    config = new JSONObject(result);
                } catch (Exception e) {
                    LoganManager.w("StdMonitorHornUtils", "bad config", String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private static int rate(String key) {
        register();
        // A missing key yields 0, that is, no reports of that kind.
        return config.optInt(key, 0);
    }

    private static boolean flag(String key) {
        register();
        return config.optBoolean(key, false);
    }

    /** A rate as the sampling ratio the reports carry, e.g. 500 as 0.005. */
    public static double convertToDouble(int hornValue) {
        // Zero and negative rates give 0; for example 100000 gives 1.0 and 25 gives 0.00025.
        return hornValue <= 0 ? 0d : hornValue / SAMPLE_BASE;
    }

    public static int getRequestOversize() {
        return rate("requestOversize");
    }

    public static int getRequestHitTime() {
        return rate("requestHitTime");
    }

    public static int getRequestNotHitTime() {
        return rate("requestNotHitTime");
    }

    public static int getResponseHitTime() {
        return rate("responseHitTime");
    }

    public static int getResponseNotHitTime() {
        return rate("responseNotHitTime");
    }

    public static int getStdRequestUrl() {
        return rate("stdRequestUrl");
    }

    public static int getStdResponseUrl() {
        return rate("stdResponseUrl");
    }

    public static int getStdLogout() {
        return rate("stdLogout");
    }

    public static boolean getDisableReportRaptor() {
        return flag("disableReportRaptor");
    }

    public static boolean getDisableReportTimeV2V3() {
        return flag("disableReportTimeV2V3");
    }
}
