/*
 * Builds the monitoring logs of the web core. Each report fills a map of string fields, adds the
 * environment fields and the common params, and sends one Babel log whose name and tag are the
 * event name. The log's value depends on the event: the total start-up time, 1 or 0 for the update
 * check, or the elapsed time of a missed check.
 */
package com.meituan.mtwebkit.internal.reporter;

import android.os.Build;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.MTWebViewUtils;
import com.meituan.mtwebkit.internal.env.EnvironmentInfo;
import com.meituan.mtwebkit.internal.task.TaskException;
import com.meituan.mtwebkit.internal.update.model.ExternalEnvStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The web core's monitoring reports (start-up, update check, missed check, hyper plugin timings),
 * sent as monitoring (Babel) logs tagged with the event name, the value and the event's fields.
 */
public final class StartUpReporter {
    /** Finish times of the hyper plugin's init and first frame render, by plugin key. */
    static final Map<String, String> hyperPluginInitTimes = new ConcurrentHashMap<>();
    /**
     * Like hyperPluginInitTimes, this is a concurrent map, so several threads can write timings
     * without locking.
     */
    static final Map<String, String> hyperPluginFrameRenderTimes = new ConcurrentHashMap<>();

    private StartUpReporter() {
    }

    /** The timings of one web core start, marked by StartUpRecorder. */
    static final class StartUpTimings {
        /**
         * All the marks share one clock. reportStartUp subtracts initStart from them: with
         * initStart 1000 and initFinish 1450, the reported value is 450.
         */
        long initStart;
        boolean firstFlag;
        boolean isPreload;
        int preloadFlags;
        /**
         * Only whether this is non-null is reported, as "true" or "false".
         */
        android.content.Context localContext;
        long contextReady;
        long webViewLoaded;
        long renderReady;
        long pageReady;
        long postInit;
        long initFinish;
        int versionCode;
        int status;
        String businessName;
    }

    /**
     * Both values go in as strings, for example "true" and "33".
     */
    static void addCommonInfo(Map<String, String> values) {
        values.put("is64Bit", String.valueOf(MTWebViewUtils.is64Bit()));
        values.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
    }

    /**
     * A new map is built on each call, so reportEvent can copy it without sharing state.
     */
    static Map<String, Object> getCommonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("process", MTWebViewUtils.getProcessLockName());
        return params;
    }

    /**
     * A null env leaves out uuid, cityId and channel. A null external status is reported as -1.
     */
    private static void addEnvInfo(Map<String, String> values, EnvironmentInfo env, ExternalEnvStatus external) {
        if (env != null) {
            values.put("uuid", String.valueOf(env.getUUID()));
            values.put("cityId", String.valueOf(env.getCityId()));
            values.put("channel", String.valueOf(env.getChannel()));
        }
        values.put("externalEnvStatus", String.valueOf(external == null ? -1 : external.getCode()));
        addCommonInfo(values);
    }

    /**
     * values are copied in after the common params, so a key in values replaces a common param of
     * the same name, such as "process".
     */
    static void reportEvent(String name, long value, Map<String, String> values, Map<String, Object> commonParams) {
        Map<String, Object> option = new HashMap<>(commonParams);
        option.putAll(values);
        BabelLogger.log(new Log.Builder(name).tag(name).value(value).optional(option).build());
    }

    static void reportStartUp(EnvironmentInfo env, StartUpTimings timings) {
        Map<String, String> values = new HashMap<>();
        // No external status is passed, so start-up logs always carry externalEnvStatus -1.
        addEnvInfo(values, env, null);
        values.put("firstFlag", String.valueOf(timings.firstFlag));
        values.put("isPreload", String.valueOf(timings.isPreload));
        values.put("preloadFlags", String.valueOf(timings.preloadFlags));
        values.put("localContext", String.valueOf(timings.localContext != null));
        values.put("versionCode", String.valueOf(timings.versionCode));
        values.put("status", String.valueOf(timings.status));
        values.put("businessName", String.valueOf(timings.businessName));
        // This is an offset from initStart, not an absolute time.
        values.put("webViewLoaded", String.valueOf(timings.webViewLoaded - timings.initStart));
        reportEvent("MTWebViewStartUp", timings.initFinish - timings.initStart, values, getCommonParams());
    }

    /** The finished update check: 1 without errors, else 0 and the failed tasks' messages. */
    public static void reportCheckUpdate(EnvironmentInfo env, List<TaskException> errors, int versionCode,
                                         ExternalEnvStatus external) {
        Map<String, String> values = new HashMap<>();
        addEnvInfo(values, env, external);
        values.put("versionCode", String.valueOf(versionCode));
        StringBuilder failures = new StringBuilder();
        // Each failure adds one line, for example "SomeTask: timeout\n". An empty list leaves ""
        // and gives the value 1. errors must not be null.
        for (TaskException e : errors) {
            failures.append(e.getTask().getClass().getSimpleName()).append(": ").append(e.getMessage()).append('\n');
        }
        values.put("errors", failures.toString());
        // Stores a summary such as "versionCode=123, errors=2".
        MTWebViewConfigManager.setLastCheckUpdateInfo("versionCode=" + versionCode + ", errors=" + errors.size());
        reportEvent("MTWebViewCheckUpdate", errors.isEmpty() ? 1 : 0, values, getCommonParams());
    }

    /** An update check that started but was never reported, with how long it ran. */
    public static void reportCheckUpdateMiss(EnvironmentInfo env, String elapsedTime, String lastCheckInfo,
                                             ExternalEnvStatus external) {
        Map<String, String> values = new HashMap<>();
        addEnvInfo(values, env, external);
        values.put("lastCheckUpdateInfo", lastCheckInfo);
        // parseLong throws NumberFormatException on text that is not numeric, and then nothing is
        // sent.
        reportEvent("MTWebViewCheckUpdateMiss", Long.parseLong(elapsedTime), values, getCommonParams());
    }
}
