package com.meituan.android.risk.mapi.monitor.report;

import android.util.Log;

import com.google.gson.JsonObject;

/**
 * Reports a risk-control event of a business (its code, risk type and extra values), sampled at
 * the given rate in percent. Here the report is logged.
 */
public final class RiskReportUtils {

    private static final String TAG = "RiskReport";

    private RiskReportUtils() {
    }

    public static void report(String business, int code, int riskType, JsonObject extra, int sampleRate) {
        Log.i(TAG, business + " code=" + code + " risk=" + riskType + " rate=" + sampleRate + " " + extra);
    }
}
