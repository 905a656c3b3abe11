/*
 * Builds and sends the config and request tracking events. Every event goes to CatAnalytics with a
 * small base map. The common-error and config-fail events also go to pay status statistics with a
 * richer map that adds host app, OS version, package, debug flag and app version. PayLogger gets
 * the richer map for all events except common errors and request failures that are not retry
 * failures.
 */
package com.meituan.android.paykeqing;

import android.text.TextUtils;

import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.utils.ConfigDecoder;
import com.meituan.android.paybase.utils.PayBaseStatisticsUtils;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.paykeqing.utils.ParamsBuilder;

import java.util.HashMap;
import java.util.Map;

public final class PaykeqingReporter {

    /**
     * Copies the caller's map first, so fixed keys written after it replace caller keys with the
     * same name; a null map yields only the fixed keys. The getHost() calls throw
     * NullPointerException until PaykeqingSdk.init has set a host.
     */
    private static Map<String, Object> buildCommonParams(String projectId, Map<String, Object> params) {
        Map<String, Object> finalParams = new HashMap<>();
        if (params != null) {
            finalParams.putAll(params);
        }
        finalParams.put("app", PaykeqingSdk.getHost().getAppName());
        finalParams.put("os", "android");
        finalParams.put("os_version", PaykeqingSdk.getHost().getOsVersion());
        finalParams.put("package_name", PaykeqingSdk.getContext().getPackageName());
        finalParams.put("config_debug", PaykeqingSdk.isDebug() ? "1" : "0");
        finalParams.put("app_version", PaykeqingSdk.getHost().getAppVersion());
        finalParams.put("project", projectId);
        return finalParams;
    }

    /**
     * The base map adds only os and project; the caller's map is copied into a new one and not
     * changed.
     */
    private static Map<String, Object> buildBaseParams(String projectId, Map<String, Object> params) {
        Map<String, Object> finalParams = new HashMap<>();
        if (params != null) {
            finalParams.putAll(params);
        }
        finalParams.put("os", "android");
        finalParams.put("project", projectId);
        return finalParams;
    }

    /**
     * Sends the base map to CatAnalytics and the full map to pay status statistics, and writes no
     * log.
     */
    public static void reportCommonError(String projectId, Map<String, Object> errorInfo) {
        CatAnalytics.report("kq_common_error", buildBaseParams(projectId, errorInfo), null);
        PayBaseStatisticsUtils.reportPayStatus("b_pay_kq_common_error_sc", buildCommonParams(projectId, errorInfo));
    }

    public static void reportConfigFail(String projectId, long startTime, String source) {
        ParamsBuilder.ParamsBuilderStep<Object> builder = ParamsBuilder.create();
        // 1. 首先处理静态参数
        builder.put("project_id", projectId);
        builder.put("source", source);
        // 2. 处理动态参数
        long duration = System.currentTimeMillis() - startTime;
        builder.put("duration", String.valueOf(duration));

        Map<String, Object> mFailParams = builder.build();
        CatAnalytics.report("kq_config_fail", buildBaseParams(projectId, mFailParams), null);
        PayBaseStatisticsUtils.reportPayStatus("b_pay_kq_config_fail_sc", buildCommonParams(projectId, mFailParams));

        PayLogger.logWithParams("拉取刻晴配置失败", buildCommonParams(projectId, mFailParams));
    }

    public static void reportConfigStart(String source) {
        ParamsBuilder.ParamsBuilderStep<Object> builder = ParamsBuilder.create();
        // The project id is fixed here and matches the id PaykeqingInitializer passes to the
        // success and fail reports.
        builder.put("project_id", "wkUYdvGSD_RF3c1d");
        builder.put("source", source);

        Map<String, Object> mStartParams = builder.build();

        CatAnalytics.report("kq_config_start", buildBaseParams("wkUYdvGSD_RF3c1d", mStartParams), null);

        PayLogger.logWithParams("开始拉取刻晴配置", buildCommonParams("wkUYdvGSD_RF3c1d", mStartParams));
    }

    public static void reportConfigSuccess(String projectId, String config, long startTime, String source) {
        ParamsBuilder.ParamsBuilderStep<Object> builder = ParamsBuilder.create();
        // 1. 首先处理静态参数
        builder.put("project_id", projectId);
        // Config defaults to empty and stays empty when the input is null or empty, when decoding
        // returns empty or null, or when decoding throws, so the event always carries a config
        // key.
        String safeConfig = "";
        if (!TextUtils.isEmpty(config)) {
            try {
                safeConfig = ConfigDecoder.decode(config);
                if (TextUtils.isEmpty(safeConfig)) {
                    safeConfig = "";
                }
            } catch (Exception e) {
                safeConfig = "";
                e.getMessage();
            }
        }
        builder.put("config", safeConfig);
        builder.put("source", source);
        // 2. 处理动态参数
        long duration = System.currentTimeMillis() - startTime;
        builder.put("duration", String.valueOf(duration));

        Map<String, Object> mFailParams = builder.build();
        CatAnalytics.report("kq_config_success", buildBaseParams(projectId, mFailParams), null);

        PayLogger.logWithParams("拉取刻晴配置成功", buildCommonParams(projectId, mFailParams));
    }

    /**
     * The session string fills the project slot in both maps for all three request events.
     */
    public static void reportRequestStart(String session, Map<String, Object> params) {
        CatAnalytics.report("kq_request_start", buildBaseParams(session, params), null);

        PayLogger.logWithParamsAndTags("刻晴请求开始", buildCommonParams(session, params), PayLogger.networkTags);
    }

    public static void reportRequestSuccess(String session, Map<String, Object> params) {
        CatAnalytics.report("kq_request_success", buildBaseParams(session, params), null);

        PayLogger.logWithParamsAndTags("刻晴请求成功", buildCommonParams(session, params), PayLogger.networkTags);
    }

    /**
     * Every failure reaches CatAnalytics, but only retry failures are logged, and those use the
     * network error tags.
     */
    public static void reportRequestFail(String session, Map<String, Object> params, boolean isRetryFail) {
        CatAnalytics.report("kq_request_fail", buildBaseParams(session, params), null);

        if (isRetryFail) {
            PayLogger.logWithParamsAndTags("刻晴请求失败", buildCommonParams(session, params), PayLogger.networkErrorTags);
        }

    }
}
