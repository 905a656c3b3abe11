/*
 * Central reporting entry point: each report method freezes the current time and state into a
 * task, then runs it on the shared executor when RecceReportSwitch enables async reporting, or
 * inline otherwise. Tasks combine their own keys with buildCommonParams, which gathers page data
 * from the RecceContext2 and app and device data from Recce, and hand the result to the ReportSink
 * from Recce.getReporter. Error reports take a separate path: reportError wraps the fields in a
 * one-element JSON array and posts it through Retrofit to a log endpoint. A missing sink or
 * Retrofit instance silently drops the matching report.
 */
package com.meituan.android.recce.reporter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dianping.logreportswitcher.utils.ExecutorProvider;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.neohybrid.kernel.recce.RecceParams;
import com.meituan.android.recce.AppEnvProvider;
import com.meituan.android.recce.Recce;
import com.meituan.android.recce.context.RecceContext2;
import com.meituan.android.recce.host.HostConstants;
import com.meituan.android.recce.utils.ActivityUtils;
import com.meituan.android.recce.utils.RecceReportSwitch;
import com.meituan.android.recce.views.base.business.HostRunData;
import com.meituan.android.recce.views.tti.TTIData;
import com.meituan.android.regioninfo.serviceinterface.RegionInfoService;
import com.meituan.android.soloader.utils.CpuAbi;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecceReporter {
    /**
     * Called from the error-log callback after each response or failure; does nothing when Recce
     * has no context.
     */
    static void refreshDebugState() {
        Context context = Recce.getContext();
        if (context != null) {
            ActivityUtils.isDebug(context);
        }
    }

    /**
     * Builds a fresh map on each call, so callers may add to it. Later puts win: neohybrid params
     * first, then tags, then the fixed context keys, then the app-wide keys. With a null context
     * only the platform, app and user keys are present.
     */
    public static Map<String, Object> buildCommonParams(RecceContext2 recceContext) {
        HashMap<String, Object> reportParams = new HashMap<>();
        if (recceContext != null) {
            // Lowest precedence: any key set later in this method replaces the neohybrid value.
            RecceParams neoRecceParams = recceContext.getNeohybridRecce();
            if (neoRecceParams != null) {
                reportParams.putAll(neoRecceParams.getParams());
            }
            // The page's custom tags, likewise replaced by the fixed keys below.
            reportParams.putAll(recceContext.getTagStore().getTags());
            HostRunData runData = recceContext.getHostRunData();
            // Null or empty bundle fields become empty strings, so whenever run data exists these
            // four keys are present and never null.
            if (runData != null) {
                reportParams.put("bundle_name", !TextUtils.isEmpty(runData.getBundleName()) ? runData.getBundleName() : "");
                reportParams.put("wasm_version", !TextUtils.isEmpty(runData.getBundleVersion()) ? runData.getBundleVersion() : "");
                reportParams.put("biz", !TextUtils.isEmpty(runData.getHost()) ? runData.getHost() : "");
                reportParams.put("component", !TextUtils.isEmpty(runData.getComponent()) ? runData.getComponent() : "");
            }

            reportParams.put("container", TextUtils.isEmpty(recceContext.getContainerName()) ? "" : recceContext.getContainerName());


            // True only once TTI status has reached Reported; in the tasks this replaces the
            // string isTTI that StatisticsPlugin puts in its extras.
            reportParams.put("isTTI", recceContext.getTtiData().getTtiStatus() == TTIData.TTIStatus.Reported);
            reportParams.put("onBackground", recceContext.isPrepared());
            reportParams.put("isPreload", recceContext.getPreload());
            reportParams.put("direction", recceContext.getRtlLocale() ? "RTL" : "LTR");
            // True when the page is not preloaded; otherwise it follows whether TTI has finished.
            reportParams.put("hasShown", !recceContext.getPreload() || recceContext.getTtiFinished());
            reportParams.put("isHostRunOnUIThread", recceContext.getHasRunBundle());
            reportParams.put("recce_session_id", recceContext.getInstanceId());
        }

        reportParams.put("nb_platform", "android");
        reportParams.put("platform_version", String.valueOf(Build.VERSION.SDK_INT));
        // Joins all supported ABIs with commas, e.g. arm64-v8a and armeabi-v7a give
        // arm64-v8a,armeabi-v7a; an empty array gives an empty string.
        StringBuilder abi = new StringBuilder();
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        if (supportedAbis != null) {
            for (int i = 0; i < supportedAbis.length; i++) {
                abi.append(supportedAbis[i]);
                if (i != (supportedAbis.length - 1)) {
                    abi.append(",");
                }
            }
        }
        reportParams.put("cpu_abi", abi.toString());
        reportParams.put(
                "app_name",
                !TextUtils.isEmpty(Recce.getAppName())
                        ? Recce.getAppName()
                        : "");
        reportParams.put(
                "app_version",
                !TextUtils.isEmpty(Recce.getAppVersion())
                        ? Recce.getAppVersion()
                        : "");
        reportParams.put("debug", ActivityUtils.isDebug(Recce.getContext()));
        reportParams.put(
                "flavor",
                !TextUtils.isEmpty(Recce.getToken())
                        ? Recce.getToken()
                        : "");
        reportParams.put(
                "channel",
                !TextUtils.isEmpty(Recce.getDeviceId())
                        ? Recce.getDeviceId()
                        : "");
        reportParams.put(
                "uuid",
                !TextUtils.isEmpty(Recce.getChannel())
                        ? Recce.getChannel()
                        : "");
        reportParams.put("isDevMode", false);
        reportParams.put("app_abi", CpuAbi.is64Bit() ? "64" : "32");
        reportParams.put("technology_log_version", "9.6.0");
        reportParams.put("recce_version", "1.26.0.7");
        AppEnvProvider userIdProvider = Recce.getEnvProvider();
        // Empty string when no env provider is set or it has no user id.
        reportParams.put("user_id", userIdProvider != null && !TextUtils.isEmpty(userIdProvider.getUserId()) ? userIdProvider.getUserId() : "");

        return reportParams;
    }

    /**
     * The timestamp is taken here, so a task that waits on the executor still reports the call
     * time. reportParams is read only when the task runs, so in async mode any change the caller
     * makes to it before then is included.
     */
    public static void reportDoubleValue(RecceContext2 recceContext, String eventName, HashMap<String, Object> reportParams, double doubleValue) {
        Runnable task = DoubleValueReportTask.create(reportParams, System.currentTimeMillis(), doubleValue, recceContext, eventName);
        if (RecceReportSwitch.isAsyncReportEnabled()) {
            ExecutorProvider.getExecutor().execute(task);
        } else {
            task.run();
        }
    }

    public static void reportFloatValue(RecceContext2 recceContext, float floatValue, @Nullable HashMap reportParams) {
        // The state string is captured now, with an empty string for a null context, so later
        // state changes do not affect this report.
        Runnable task = NativeEndReportTask.create(reportParams, System.currentTimeMillis(), recceContext != null ? recceContext.getRecceState().asString() : "", floatValue, recceContext);
        if (RecceReportSwitch.isAsyncReportEnabled()) {
            ExecutorProvider.getExecutor().execute(task);
        } else {
            task.run();
        }
    }

    /**
     * Timing with an optional tag; reportTiming is this call with a null tag.
     */
    public static void reportTimingWithTag(RecceContext2 recceContext, String eventName, float floatValue, @Nullable String uniqueTag) {
        Runnable task = ProcessTimingReportTask.create(System.currentTimeMillis(), recceContext != null ? recceContext.getRecceState().asString() : "", floatValue, uniqueTag, recceContext, eventName);
        if (RecceReportSwitch.isAsyncReportEnabled()) {
            ExecutorProvider.getExecutor().execute(task);
        } else {
            task.run();
        }
    }

    /**
     * Runs on the calling thread regardless of the async switch; only the network call is
     * asynchronous. A JSONException drops the whole report without trace.
     */
    public static void reportError(RecceContext2 recceContext, ErrorInfo errorInfo, Map<String, String> extraParams) {
        try {
            JSONObject errorJsonObject = new JSONObject();
            errorJsonObject.put("project", errorInfo.project);
            // Category and level codes are translated through HostConstants before sending;
            // reportErrorEvent uses the same level mapping.
            errorJsonObject.put("category", HostConstants.ErrorCategory.getRaptorErrorCategory(errorInfo.category));
            errorJsonObject.put("level", HostConstants.ErrorLevel.getLevelName(errorInfo.level));
            errorJsonObject.put("sec_category", errorInfo.name);
            errorJsonObject.put("content", errorInfo.content);
            errorJsonObject.put("unionId", Recce.getChannel());
            errorJsonObject.put("timestamp", System.currentTimeMillis());
            errorJsonObject.put("resourceUrl", "");
            errorJsonObject.put("realUrl", "");
            errorJsonObject.put("pageUrl", "");
            errorJsonObject.put("os", "Android");

            // Caller extras are added after the common parameters, so an extra with the same key
            // replaces it in dynamicMetric.
            Map<String, Object> commonParams = buildCommonParams(recceContext);
            if (extraParams != null) {
                commonParams.putAll(extraParams);
            }
            errorJsonObject.put("dynamicMetric", new JSONObject(commonParams));

            JSONArray logArr = new JSONArray();
            logArr.put(errorJsonObject);
            // A single error is still sent as a JSON array of one object, and that array text
            // becomes postErrorLog's c field.
            postErrorLog(logArr.toString(), errorInfo.version);
        } catch (JSONException ignore) {
        }
    }

    /**
     * Sends the event through reportEvent first, which may run later on the executor, then builds
     * and enqueues the error log on this thread, so the log request can be enqueued before the
     * event is reported.
     */
    private static void reportErrorEvent(RecceContext2 recceContext, ErrorInfo errorInfo, Map<String, String> extraParams, String eventName) {
        HashMap<String, Object> extraEvents = new HashMap<>();
        extraEvents.put("error_name", errorInfo.name);
        extraEvents.put("error_level", HostConstants.ErrorLevel.getLevelName(errorInfo.level));
        reportEvent(recceContext, eventName, extraEvents);
        reportError(recceContext, errorInfo, extraParams);
    }

    /**
     * Posts the JSON log as form field c with fixed v, sdk and pageId fields, using the caller's
     * ErrorInfo version as webVersion.
     */
    private static void postErrorLog(String log, String webVersion) {
        HashMap<String, String> logParams = new HashMap<>();
        logParams.put("v", "1");
        logParams.put("sdk", "1.10.1");
        logParams.put("pageId", "owl-recce");
        logParams.put("webVersion", webVersion);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        headers.put("Accept-Language", "zh-CN,zh;q=0.9");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Referer", "https://web.example/");
        headers.put("User-Agent", Recce.getUserAgent());

        HashMap<String, Object> bodys = new HashMap<>();
        bodys.put("c", log);
        String baseUrl = "https://log.example/";
        RegionInfoService regionInfo = com.huawei.secure.android.common.encrypt.aes.a_2.j();
        if (regionInfo != null) {
            String regionDomain = regionInfo.getDomain();
            if (!TextUtils.isEmpty(regionDomain)) {
                baseUrl = "https://" + regionDomain + "/";
            }
        }

        baseUrl = ServerSetting.url(baseUrl + "api/log/");

        Retrofit url = RetrofitProvider.getRetrofit();
        // With no Retrofit instance the log is dropped and no callback runs.
        if (url != null) {
            RecceErrorReportService service = url.create(RecceErrorReportService.class);
            Call<ResponseBody> call = service.postError(baseUrl, logParams, headers, bodys);
            // Apart from a null response, every outcome ends in refreshDebugState; nothing is
            // retried.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response == null) {
                        return;
                    }
                    if (response.body() != null) {
                        String respStr;
                        try {
                            // An IOException while reading leaves respStr null, which the
                            // emptiness test treats like an empty body.
                            respStr = response.body().string();
                        } catch (IOException e) {
                            respStr = null;
                        }
                        if (!TextUtils.isEmpty(respStr) && respStr.contains("\"message\":\"success\"") && respStr.contains("\"result\":0")) {
                        }
                        refreshDebugState();
                    } else {
                        String code = String.valueOf(response.code());
                        refreshDebugState();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.getMessage();
                    refreshDebugState();
                }
            });
        }
    }

    /**
     * Accepts a null context and null params, as reportLoadSoStart uses it; the task then fills in
     * only the timestamp and the common keys.
     */
    public static void reportEvent(
            RecceContext2 recceContext, String event, HashMap<String, Object> reportParams) {
        Runnable task =
                ExtrasReportTask.create(reportParams, System.currentTimeMillis(), recceContext, event);
        if (RecceReportSwitch.isAsyncReportEnabled()) {
            ExecutorProvider.getExecutor().execute(task);
        } else {
            task.run();
        }
    }

    public static void reportBizEvent(String event, HashMap reportParams) {
        // Whitelisted names return here, so for them only the metric reaches the sink.
        if (EventWhitelist.isWhitelisted(event)) {
            return;
        }

        // For example, recce_run_end is sent as b_pay_recce_run_end_sc, while the metric path
        // keeps the unprefixed name.
        String realEvent = "b_pay_" + event + "_sc";
        ReportSink reporter = Recce.getReporter();
        if (reporter != null) {
            reporter.sendEvent(realEvent, reportParams);
        }
    }

    public static void reportPlatformError(
            RecceContext2 recceContext, String errorCode, @Nullable String errorDetail) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("error_name", errorCode);
        if (errorDetail != null) {
            // Only the event copy is cut to 200 characters; the error log below gets the full
            // detail.
            props.put("error_message", errorDetail.length() > 200 ? errorDetail.substring(0, 200) : errorDetail);
        }

        reportEvent(recceContext, "recce_platform_error", props);

        HashMap<String, String> extras = new HashMap<>();
        ErrorInfo errorInfo =
                new ErrorInfo(
                        1,
                        1,
                        2,
                        "com.sankuai.wasai.platform",
                        "1.26.0.7",
                        errorCode,
                        errorDetail);
        // Both paths fire: the event may be deferred while the error log is enqueued now. The
        // empty extras map adds nothing to dynamicMetric.
        reportError(recceContext, errorInfo, extras);
    }

    public static void reportPlatformErrorWithExtras(
            RecceContext2 recceContext, String errorCode, @Nullable String errorDetail, HashMap<String, Object> extras) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("error_name", errorCode);
        if (errorDetail != null) {
            props.put("error_message", errorDetail.length() > 200 ? errorDetail.substring(0, 200) : errorDetail);
        }
        // Extras go in after error_name and error_message, so an extra with either key replaces
        // them.
        if (extras != null && extras.size() > 0) {
            props.putAll(extras);
        }

        reportEvent(recceContext, "recce_platform_error", props);

        ErrorInfo errorInfo =
                new ErrorInfo(
                        1,
                        1,
                        2,
                        "com.sankuai.wasai.platform",
                        "1.26.0.7",
                        errorCode,
                        errorDetail);
        HashMap<String, String> stringExtras = new HashMap<>();
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                // String.valueOf turns a null value into the text null, because the error path
                // accepts only string values.
                String value = String.valueOf(entry.getValue());
                stringExtras.put(entry.getKey(), value);
            }
        }
        reportError(recceContext, errorInfo, stringExtras);
    }

    public static void reportMetrics(
            String metricName,
            HashMap tags,
            List values) {
        // A null sink drops the metric silently; tags and values pass through as raw types without
        // checks.
        ReportSink reporter = Recce.getReporter();
        if (reporter != null) {
            reporter.sendMetrics(metricName, tags, values);
        }
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds since t by the wall clock, e.g. t 1000 and now 1500 give 500; a clock change
     * can make the result negative.
     */
    public static long elapsedSince(long t) {
        return System.currentTimeMillis() - t;
    }

    public static void reportTiming(RecceContext2 recceContext, String eventName, float t) {
        reportTimingWithTag(recceContext, eventName, t, null);
    }

    /**
     * Sent with no context and no params, so only the timestamp and the app-wide keys are
     * included.
     */
    public static void reportLoadSoStart() {
        reportEvent(null, "recce_load_so_start", null);
    }

    public static void reportRawEvent(String event, HashMap<String, Object> reportParams) {
        reportEvent(null, event, reportParams);
    }

    /**
     * Throws NullPointerException on a null name; RunEndReportTask calls it after reporting.
     */
    public static void ensureNotNull(String eventName) {
        Objects.requireNonNull(eventName);
    }

    /**
     * Host, JS and WASM errors share reportErrorEvent and differ only in the event name.
     */
    public static void reportHostError(RecceContext2 recceContext, final ErrorInfo errorInfo, Map<String, String> extras) {
        reportErrorEvent(recceContext, errorInfo, extras, "recce_host_error");
    }

    public static void reportJsError(RecceContext2 recceContext, final ErrorInfo errorInfo, Map<String, String> extras) {
        reportErrorEvent(recceContext, errorInfo, extras, "recce_js_error");
    }

    public static void reportWasmError(RecceContext2 recceContext, final ErrorInfo errorInfo, Map<String, String> extras) {
        reportErrorEvent(recceContext, errorInfo, extras, "recce_wasm_error");
    }
}
