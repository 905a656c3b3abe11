/*
 * Sends reports on two paths: events through NeoReportUtils, and analytics events, custom reports
 * or logs through NeoAnalyseReporter. Each sending method that gets a context copies that
 * context's NeoReportData params and puts the call's params over them, so call params win when
 * keys clash. Without a context the call's params pass through unchanged, possibly null. putParam
 * and putParams write into the shared params, so later sends from the same context carry those
 * values.
 */
package com.meituan.android.neohybrid.neo.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.neohybrid.core.HybridContext;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报管理器, 静态方法上报
 */
public final class NeoReportSender {

    public static void reportEventWithParams(HybridContext hybridContext, String eventName, Map<String, Object> params) {
        if (hybridContext != null) {
            NeoReportData neoReportData = hybridContext.getReportData();
            // A null or empty map becomes an empty one so putAll below never gets null, and the
            // report then holds only the shared params.
            if (CollectionUtils.isMapEmpty(params)) {
                params = new HashMap<>();
            }
            Map<String, Object> reportMap = neoReportData.toMap();
            reportMap.putAll(params);
            NeoReportUtils.reportCatEvent(eventName, reportMap);
        } else {
            NeoReportUtils.reportCatEvent(eventName, params);
        }
    }

    public static void reportEventOnly(HybridContext hybridContext, String eventName) {
        reportEventWithParams(hybridContext, eventName, null);
    }

    /**
     * Same merge as reportEventWithParams, but sent through NeoAnalyseReporter.reportCustom with
     * no event name.
     */
    public static void reportMap(HybridContext hybridContext, Map params) {
        if (hybridContext != null) {
            NeoReportData neoReportData = hybridContext.getReportData();
            if (CollectionUtils.isMapEmpty(params)) {
                params = new HashMap<>();
            }
            Map<String, Object> reportMap = neoReportData.toMap();
            reportMap.putAll(params);
            NeoAnalyseReporter.reportCustom(reportMap);
        } else {
            NeoAnalyseReporter.reportCustom(params);
        }
    }

    /**
     * Pay events use the JS SDK category with status as the label; reportNeoEvent fixes that label
     * to "neo".
     */
    public static void reportPayEvent(HybridContext hybridContext, @NonNull String event, String status, Map<String, Object> params) {
        reportSdkEvent(hybridContext, event, "c_pay_neo_js_sdk", status, params);
    }

    /**
     * Action, category and label pass through as given, and only params are merged.
     */
    public static void reportSdkEvent(HybridContext hybridContext, @NonNull String action, @NonNull String category, String label, Map<String, Object> params) {
        if (hybridContext != null) {
            NeoReportData neoReportData = hybridContext.getReportData();
            if (CollectionUtils.isMapEmpty(params)) {
                params = new HashMap<>();
            }
            Map<String, Object> reportMap = neoReportData.toMap();
            reportMap.putAll(params);
            NeoAnalyseReporter.reportEvent(action, category, label, reportMap);
        } else {
            NeoAnalyseReporter.reportEvent(action, category, label, params);
        }
    }

    public static void reportNeoEvent(HybridContext hybridContext, @NonNull String event, Map<String, Object> params) {
        reportPayEvent(hybridContext, event, "neo", params);
    }

    /**
     * Same category as reportPayEvent, but sent as a log with no label.
     */
    public static void reportPayStatus(HybridContext hybridContext, @NonNull String event, Map<String, Object> params) {
        reportSdkLog(hybridContext, event, "c_pay_neo_js_sdk", params);
    }

    public static void reportSdkLog(HybridContext hybridContext, @NonNull String event, @NonNull String category, Map<String, Object> params) {
        if (hybridContext != null) {
            NeoReportData neoReportData = hybridContext.getReportData();
            if (CollectionUtils.isMapEmpty(params)) {
                params = new HashMap<>();
            }
            Map<String, Object> reportMap = neoReportData.toMap();
            reportMap.putAll(params);
            NeoAnalyseReporter.reportLog(event, category, reportMap);
        } else {
            NeoAnalyseReporter.reportLog(event, category, params);
        }
    }

    public static void putParam(HybridContext hybridContext, String key, Object value) {
        if (hybridContext != null) {
            NeoReportData neoReportData = hybridContext.getReportData();
            // Empty keys and null values are dropped, so this call cannot clear a param that is
            // already set.
            if (TextUtils.isEmpty(key) || value == null) {
                return;
            }
            neoReportData.params.put(key, value);
        }
    }

    public static void putParams(HybridContext hybridContext, Map<String, ?> params) {
        if (hybridContext != null) {
            NeoReportData neoReportData = hybridContext.getReportData();
            if (!CollectionUtils.isMapEmpty(params)) {
                // Incoming keys replace shared params that have the same key.
                neoReportData.params.putAll(params);
            }
        }
    }
}
