/*
 * Samples how business code uses the container's native hooks (request interceptors, request
 * listeners, preload calls and custom metric tags) and logs each sampled call as one "native"
 * event. Each public entry first asks needReport for its type. It returns at once when the config
 * switch is off or the random draw misses. Inputs are copied or read into locals on the caller
 * thread, and the rest of the work runs as a task posted to MRNMonitorThreadService. Each task
 * builds its type-specific fields and ends in reportInner, which adds the shared fields and hands
 * the map to the logger.
 */
package com.meituan.android.mrn.monitor;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.mrn.config.horn.MRNBridgeHornConfig;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.engine.MRNBundleUtils;
import com.meituan.android.mrn.network.MRNRequestCommonParamManager;
import com.meituan.android.mrn.network.MRNRequestListener;
import com.meituan.android.mrn.network.MRNRequestModuleInterceptor;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * MRN Native API使用情况采样上报
 */
public final class MRNNativeApiReportMonitor {

    /**
     * Fallback denominator used when no valid per-type rate is configured; with it, needReport
     * passes about one call in this many.
     */
    private static final int BASE_SAMPLE_RATE = 100000;

    /**
     * Compared with getClass().getName() of each interceptor, so it must be the exact binary name,
     * with $ before the nested class.
     */
    private static final String DEFAULT_GROUP_MRN_INTERCEPTOR = "com.meituan.android.mrn.MTRequestModuleInterceptor$RequestModuleInterceptor";
    /**
     * A Retrofit call whose only interceptor has exactly this class name is not reported, and this
     * name is dropped from any reported list.
     */
    private static final String DEFAULT_GROUP_LIMIT_INTERCEPTOR = "com.sankuai.netlimiter.interceptor.RetrofitLimiterInterceptor";
    /**
     * One generator shared by every needReport call, whatever thread it comes from.
     */
    private static final Random random = new Random();

    /**
     * Each constant's name is sent as api_type and is also the key for its sample rate; its desc
     * is sent as api_desc.
     */
    public enum MRNNativeApiReportType {
        MRN_INTERCEPTOR("MRN网络拦截器"),
        MRN_REQUEST_LISTENER("MRN网络结果监听"),
        RETROFIT_INTERCEPTOR("MRN请求retrofit网络拦截器"),
        MRN_WARM_UP("预下载"),
        MRN_PRELOAD("预加载"),
        MRN_DEEP_PRELOAD("深度预加载"),
        MRN_MONITOR_TAG("容器指标业务自定义参数");

        String desc;

        MRNNativeApiReportType(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Serializes the whole tag map into one JSON string under metricsTag, which reportInner sends
     * inside call_infos.
     */
    private static void reportCustomMonitorTagsInner(@NonNull Map<String, String> metricsTags, @NonNull final String bundleName, @NonNull final String bundleVersion) {
        Map<String, String> optional = new HashMap<>();
        optional.put("metricsTag", ConversionUtil.toJsonString(metricsTags));
        reportInner(MRNNativeApiReportType.MRN_MONITOR_TAG, bundleName, bundleVersion, null, null, null, optional);
    }

    /**
     * Gives each call a 1-in-sampleRate chance, because nextInt(sampleRate) is uniform over
     * 0..sampleRate-1 and only the last value passes.
     */
    private static boolean needReport(@NonNull MRNNativeApiReportType apiType) {
        MRNBridgeHornConfig config = MRNBridgeHornConfig.INSTANCE;
        if (!config.enableNativeReport()) {
            return false;
        }
        // The rate is looked up by the constant's name, for example "MRN_PRELOAD".
        int sampleRate = config.getNativeApiReportSampleRate(String.valueOf(apiType));
        if (sampleRate <= 0) {
            // 未配置该type下采样率或采样率错误时使用基础值, 即十万分之一
            sampleRate = BASE_SAMPLE_RATE;
        }
        // With a rate of 1, nextInt(1) is always 0, which equals 1 - 1, so every call reports;
        // with 1000, about one call in a thousand reports.
        return random.nextInt(sampleRate) == sampleRate - 1;
    }

    /**
     * 业务自定义容器监控参数
     *
     * @param metricsTags 以JSON格式上报
     */
    public static void reportCustomMonitorTags(@NonNull final Map<String, String> metricsTags, @NonNull final String bundleName, @NonNull final String bundleVersion) {
        if (!needReport(MRNNativeApiReportType.MRN_MONITOR_TAG)) {
            return;
        }
        // The task is a MonitorTagRunnable of kind 0, which calls runCustomMonitorTagsReport on
        // the monitor thread with these same three values.
        MRNMonitorThreadService.post(
                new MonitorTagRunnable(metricsTags, bundleName, bundleVersion, 0)
        );
    }

    /**
     * 上报时type字段固定为native
     */
    private static void reportInner(@NonNull MRNNativeApiReportType reportType, @Nullable String bundleName, @Nullable String bundleVersion, @Nullable List<String> valueString, @Nullable List<String> warmUpTags, @Nullable List<String> warmUpBundleNames, @Nullable Map<String, String> valueJson) {
        // These keys appear on every event; type-specific data goes in as lists or as the
        // call_infos map.
        Map<String, Object> optional = new HashMap<>();
        optional.put("env", Environments.getApkOnlineString());
        optional.put("type", "native");
        optional.put("api_type", String.valueOf(reportType));
        optional.put("api_desc", reportType.desc);
        // biz is set only when a bundle name is known, and falls back to "MRN" when getBizName
        // gives nothing; without a name the event carries bundle_name "unknown" and no biz key.
        if (!TextUtils.isEmpty(bundleName)) {
            optional.put("bundle_name", bundleName);
            String biz = MRNBundleUtils.getBizName(bundleName);
            optional.put("biz", TextUtils.isEmpty(biz) ? "MRN" : biz);
        } else {
            optional.put("bundle_name", "unknown");
        }
        optional.put("bundle_version", TextUtils.isEmpty(bundleVersion) ? "unknown" : bundleVersion);
        // Null or empty lists and maps are left out entirely rather than sent as empty values.
        if (valueString != null && valueString.size() > 0) {
            optional.put("mrn_interceptors", valueString);
        }
        if (warmUpTags != null && warmUpTags.size() > 0) {
            optional.put("warm_up_tags", warmUpTags);
        }
        if (warmUpBundleNames != null && warmUpBundleNames.size() > 0) {
            optional.put("bundle_names", warmUpBundleNames);
        }
        if (valueJson != null && valueJson.size() > 0) {
            optional.put("call_infos", valueJson);
        }
        // The event is logged with value 0 under a fixed tag and channel; all data travels in the
        // optional map.
        BabelLogger.log(new Log.Builder("").tag("MRNBridgeReportForBundle").optional(optional).reportChannel("prism-report-mrn").value(0L).lv4LocalStatus(true).build());
    }

    /**
     * 上报MRN请求业务请求附带的拦截器
     * 只有默认请求拦截器时不上报
     *
     * @param interceptors 请求附带的所有拦截器
     * @param options      请求参数
     */
    public static void reportMRNRequestInterceptors(@NonNull List<MRNRequestModuleInterceptor> interceptors, @NonNull JSONObject options) {
        if (!needReport(MRNNativeApiReportType.MRN_INTERCEPTOR)) {
            return;
        }
        // Skips the case where the default interceptor is the only one; a list such as [default,
        // null] passes this check but is filtered to nothing on the worker.
        if (interceptors.size() == 1 && interceptors.get(0) != null && isDefaultMRNInterceptor(interceptors.get(0).getClass().getName())) {
            return;
        }
        // 浅拷贝, 供异步线程使用
        final List<MRNRequestModuleInterceptor> tempHolder = new ArrayList<>(interceptors);
        // All request fields are read from options here, on the caller thread, so the posted task
        // holds only strings and the copied list.
        final String bundleName = MRNRequestCommonParamManager.getBundleName(options);
        final String version = options.optString("rn_bundle_version");
        final String componentName = options.optString("rn_bundle_component_name");
        final String baseUrl = options.optString("baseURL", "");
        final String apiPath = options.optString("url");
        final String binUrl = options.optString("bin");
        final String mrnChannel = options.optString("mrnChannel");
        MRNMonitorThreadService.post(() -> {
            List<String> interceptors1 = new ArrayList<>();
            for (MRNRequestModuleInterceptor interceptor : tempHolder) {
                // Null entries and the default interceptor are dropped, and only class names are
                // kept.
                if (interceptor != null && !isDefaultMRNInterceptor(interceptor.getClass().getName())) {
                    interceptors1.add(interceptor.getClass().getName());
                }
            }
            // If nothing is left after filtering, no event is sent.
            if (interceptors1.size() <= 0) {
                return;
            }
            Map<String, String> optionals = new HashMap<>();
            // With url present, baseURL and url are joined as given, so "base" and "/list" give
            // "base/list"; otherwise the bin field is used alone.
            String apiUrl = !TextUtils.isEmpty(apiPath) ? String.format("%s%s", baseUrl, apiPath) : binUrl;
            optionals.put("url", apiUrl);
            optionals.put("mrnChannel", mrnChannel);
            optionals.put("componentName", componentName);
            reportInner(MRNNativeApiReportType.MRN_INTERCEPTOR, bundleName, version, interceptors1, null, null, optionals);
        });
    }

    /**
     * 上报容器预下载/预加载/深度预加载行为
     *
     * @param componentKeys 以bundle_names字段上报
     * @param bundleNames   以warm_up_tags字段上报
     */
    public static void reportPreload(@NonNull MRNNativeApiReportType type, @Nullable List<String> componentKeys, @Nullable List<String> bundleNames) {
        if (!needReport(type)) {
            return;
        }
        // The lists are created even for null inputs, so the task always gets non-null lists, and
        // reportInner then drops whichever one is empty.
        final List<String> tempHolder = new ArrayList<>();
        final List<String> tempHolder1 = new ArrayList<>();
        if (componentKeys != null && componentKeys.size() > 0) {
            tempHolder.addAll(componentKeys);
        }
        if (bundleNames != null && bundleNames.size() > 0) {
            tempHolder1.addAll(bundleNames);
        }
        MRNMonitorThreadService.post(() -> reportInner(type, null, null, null, tempHolder1, tempHolder, null));
    }

    public static void reportPreloadDeep(@NonNull String bundleName, @NonNull String componentName, @Nullable Activity activity) {
        if (!needReport(MRNNativeApiReportType.MRN_DEEP_PRELOAD)) {
            return;
        }
        // The activity name is taken on the caller thread so the task captures only a string; a
        // null activity gives "" and so no currentActivity key.
        final String activityName = activity != null ? activity.getLocalClassName() : "";
        MRNMonitorThreadService.post(() -> {
            Map<String, String> optional = new HashMap<>();
            optional.put("componentName", componentName);
            if (!TextUtils.isEmpty(activityName)) {
                optional.put("currentActivity", activityName);
            }
            // No bundle version is passed, so this event carries bundle_version "unknown".
            reportInner(MRNNativeApiReportType.MRN_DEEP_PRELOAD, bundleName, null, null, null, null, optional);
        });
    }

    private MRNNativeApiReportMonitor() {
    }

    /**
     * 供{@link MonitorTagRunnable}在监控线程上执行的自定义参数上报入口
     */
    public static void runCustomMonitorTagsReport(
            @NonNull final Map<String, String> metricsTags,
            @NonNull final String bundleName,
            @NonNull final String bundleVersion
    ) {
        // Public bridge to the private reportCustomMonitorTagsInner, called by MonitorTagRunnable
        // of kind 0 on the monitor thread.
        reportCustomMonitorTagsInner(metricsTags, bundleName, bundleVersion);
    }

    /**
     * 是否为默认的MRN请求拦截器
     */
    private static boolean isDefaultMRNInterceptor(String name) {
        // An exact, case-sensitive match on the class name, so a subclass of the default
        // interceptor counts as custom.
        return TextUtils.equals(name, DEFAULT_GROUP_MRN_INTERCEPTOR);
    }

    /**
     * 监控Retrofit Call结点拦截器上报
     * 上报业务自定义拦截器信息
     */
    public static void reportRequestInterceptors(@NonNull List<Interceptor> interceptors, @NonNull String baseUrl, @NonNull String relativeUrl, @Nullable String mrnChannel, @Nullable Map<String, String> metas) {
        if (!needReport(MRNNativeApiReportType.RETROFIT_INTERCEPTOR)) {
            return;
        }
        if (interceptors == null || interceptors.size() == 0) {
            return;
        }
        // As on the MRN path, a lone limiter interceptor produces no report.
        if (interceptors.size() == 1 && interceptors.get(0) != null && TextUtils.equals(interceptors.get(0).getClass().getName(), DEFAULT_GROUP_LIMIT_INTERCEPTOR)) {
            return;
        }
        // CatExtra都没有, 属于异常情况, 直接不处理了
        if (metas == null || TextUtils.isEmpty(metas.get("Cat_Extra"))) {
            return;
        }
        final List<Interceptor> tempHolder = new ArrayList<>(interceptors);
        // Bundle name, version and component all come from this one string, which extractValue
        // parses on the worker.
        final String catExtra = metas.get("Cat_Extra");
        MRNMonitorThreadService.post(() -> {
            List<String> interceptors1 = new ArrayList<>();
            for (Interceptor interceptor : tempHolder) {
                // Null entries and the limiter are dropped; unlike the MRN path, an empty result
                // still sends an event, only without mrn_interceptors.
                if (interceptor != null && !TextUtils.equals(DEFAULT_GROUP_LIMIT_INTERCEPTOR, interceptor.getClass().getName())) {
                    interceptors1.add(interceptor.getClass().getName());
                }
            }
            // A key missing from Cat_Extra yields null, which reportInner turns into "unknown" for
            // bundle name and version, while componentName is stored as null.
            String bundleName = extractValue(catExtra, "MRNBundleName");
            String bundleVersion = extractValue(catExtra, "MRNBundleVersion");
            String componentName = extractValue(catExtra, "MRNComponentName");
            Map<String, String> optionals = new HashMap<>();
            // The two parts are joined as given, with no separator added.
            String uri = String.format("%s%s", baseUrl, relativeUrl);
            optionals.put("url", uri);
            optionals.put("mrnChannel", mrnChannel);
            optionals.put("componentName", componentName);
            reportInner(MRNNativeApiReportType.RETROFIT_INTERCEPTOR, bundleName, bundleVersion, interceptors1, null, null, optionals);
        });
    }

    /**
     * 监控MRNRequestCallback结点结果监听器上报
     * 上报业务自定义结果监听器信息
     */
    public static void reportRequestListeners(
            @NonNull List<MRNRequestListener> listeners,
            @NonNull String baseUrl, @NonNull String relativeUrl,
            @Nullable String mrnChannel, @Nullable Map<String, String> metas) {
        if (!needReport(MRNNativeApiReportType.MRN_REQUEST_LISTENER)) {
            return;
        }
        // CatExtra都没有, 属于异常情况, 直接不处理了
        if (metas == null || TextUtils.isEmpty(metas.get("Cat_Extra"))) {
            return;
        }
        final List<MRNRequestListener> tempHolder = new ArrayList<>(listeners);
        final String catExtra = metas.get("Cat_Extra");
        MRNMonitorThreadService.post(() -> {
            List<String> listener = new ArrayList<>();
            // Every non-null listener is reported, with no default to filter out, and an empty
            // list still sends an event.
            for (MRNRequestListener lsr : tempHolder) {
                if (lsr == null) {
                    continue;
                }
                listener.add(lsr.getClass().getName());
            }
            String bundleName = extractValue(catExtra, "MRNBundleName");
            String bundleVersion = extractValue(catExtra, "MRNBundleVersion");
            String componentName = extractValue(catExtra, "MRNComponentName");
            Map<String, String> optionals = new HashMap<>();
            String uri = String.format("%s%s", baseUrl, relativeUrl);
            optionals.put("url", uri);
            optionals.put("mrnChannel", mrnChannel);
            optionals.put("componentName", componentName);
            // Listener names go as one JSON string inside call_infos, not as a separate list
            // field.
            optionals.put("mrnRequestListeners", ConversionUtil.toJsonString(listener));
            reportInner(MRNNativeApiReportType.MRN_REQUEST_LISTENER, bundleName, bundleVersion, null, null, null, optionals);
        });
    }

    /**
     * Returns the text after the first "keyword=" up to the next ';' or the end, or null if
     * absent; for "MRNBundleName=demo;MRNBundleVersion=1.2" with keyword MRNBundleVersion it gives
     * "1.2", and an empty value gives "". The pattern is compiled again on each call.
     */
    private static String extractValue(String input, String keyword) {
        String regex = keyword + "=([^;]*)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }
}
