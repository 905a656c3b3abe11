/*
 * Turns log calls into reports, and every public method ends in report. That method sends the
 * event under its own name to NeoReportSender.reportEventWithParams and, when reportSc is set,
 * also as an SDK log in category c_pay_neo. reportCommon and reportError use fixed event names
 * with the message as the only param, and reportStatus sends its event with no params. When a
 * context is given, both sends merge in the context's shared report params.
 */
package com.meituan.android.neohybrid.neo.report;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.core.HybridContext;
import com.meituan.android.neohybrid.init.NeoHybridInitConfig;
import com.meituan.android.neohybrid.util.NeoLogUtils;

import java.util.HashMap;
import java.util.Map;

public final class NeoLogReporter {

    public static void reportCommon(HybridContext hybridContext, String message) {
        reportMessage(hybridContext, "neo_common", message);
    }

    public static void reportError(HybridContext hybridContext, String message) {
        reportMessage(hybridContext, "neo_error", message);
    }

    public static void reportStatus(HybridContext hybridContext, String event) {
        reportMessage(hybridContext, event, "");
    }

    /**
     * A null or empty message sends null params rather than an empty map; otherwise debug builds
     * add a suffix, so "load failed" becomes "load failed.debug".
     */
    public static void reportMessage(HybridContext hybridContext, String event, @Nullable String message) {
        HashMap params;
        if (message == null || message.length() <= 0) {
            params = null;
        } else {
            params = new HashMap();
            StringBuilder builder = new StringBuilder().append(message);
            builder.append(NeoHybridInitConfig.isDebug() ? ".debug" : "");
            params.put("message", builder.toString());
        }
        report(hybridContext, event, params, true);
    }

    public static void reportWithParams(HybridContext hybridContext, String event, @Nullable Map<String, Object> map) {
        report(hybridContext, event, map, true);
    }

    public static void report(HybridContext hybridContext, String event, @Nullable Map map, boolean reportSc) {
        // For event "neo_error" the SDK log is named "b_pay_neo_error_sc".
        String scEvent = "b_pay_" + event + "_sc";
        NeoReportSender.reportEventWithParams(hybridContext, event, map);
        if (reportSc) {
            NeoReportSender.reportSdkLog(hybridContext, scEvent, "c_pay_neo", map);
        }
        if (!(hybridContext == null || hybridContext.getConfig() == null || TextUtils.isEmpty(hybridContext.getConfig().getTag()))) {
            hybridContext.getConfig().getTag();
        }
        if (!TextUtils.isEmpty(event)) {
        }
        if (map != null) {
            String mapText = map.toString();
        }
        NeoLogUtils.printLog();
    }

}
