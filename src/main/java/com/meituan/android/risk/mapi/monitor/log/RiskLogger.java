package com.meituan.android.risk.mapi.monitor.log;

import android.util.Log;

/**
 * The MApi risk helpers' debug log: one line per step, under the tag "risk".
 */
public final class RiskLogger {

    private RiskLogger() {
    }

    public static void log(String step, String message) {
        Log.d("risk", step + ": " + message);
    }
}
