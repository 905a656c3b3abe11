/*
 * Builds a LogEvent for each route decision and hands it on, so the outcome can be logged once the
 * activity start finishes. recordRoute fills the origin, source and final targets, either from the
 * Intents alone or, when a route config matched, from the config plus a JSON downgrade summary.
 * dispatchEvent then picks the channel: a route to ArbiterLoadingActivity carries the event as the
 * "log_event" extra of the final Intent, which updateRouteResult later reads back, while every
 * other case goes to LogCollector under the same key. The listener registered in the constructor
 * receives those entries after the start call and logs them, marking failures when an error is
 * present.
 */
package com.sankuai.meituan.router.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sankuai.meituan.arbiter.hook.DebugLogUtil;
import com.sankuai.meituan.arbiter.hook.LogCollector;
import com.sankuai.meituan.router.ArbiterLoadingActivity;
import com.sankuai.meituan.router.RouterIntentUtils;
import com.sankuai.meituan.router.config.RouteConfig;

import java.util.HashMap;
import java.util.Map;

public final class RouteLogReporter {
    /**
     * Used by recordRoute to serialize the downgrade map.
     */
    private Gson gson = new Gson();
    /**
     * Holder-class idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final RouteLogReporter INSTANCE = new RouteLogReporter();
    }

    /**
     * Runs once for the shared instance, so the listener is attached as soon as getInstance first
     * creates the reporter.
     */
    RouteLogReporter() {
        LogCollector.instance().setLogListener(new LogListenerImpl());
    }

    private void dispatchEvent(@NonNull LogEvent logEvent, Intent finalIntent, String errorInfo) {
        // The success path needs no error text, a non-null final Intent, and at least one of the
        // final activity or final URI. Example: errorInfo null, finalIntent set and
        // targetFinalActivity "x" succeed; errorInfo "timeout" takes the failure branch whatever
        // the rest holds.
        if ((TextUtils.isEmpty(errorInfo) && finalIntent != null && (!TextUtils.isEmpty(logEvent.targetFinalActivity) || !TextUtils.isEmpty(logEvent.targetFinalUri)))) {
            // For the loading activity the event rides inside the Intent, and routeResult keeps
            // its current value for updateRouteResult to set later.
            if (TextUtils.equals(ArbiterLoadingActivity.class.getName(), logEvent.targetFinalActivity)) {
                // Serializes these extras edits across callers of the shared reporter; setting
                // LogEvent's class loader on the extras lets the Bundle find the LogEvent class
                // when it is unparceled.
                synchronized (this) {
                    finalIntent.setExtrasClassLoader(LogEvent.class.getClassLoader());
                    finalIntent.putExtra("log_event", logEvent);
                }
            }else {
                logEvent.routeResult = 1;
                LogCollector.instance().addLogForExecStartActivity("log_event", logEvent);
            }
        }else {
            // Failure paths: errorCode 2 when the caller passed error text, which replaces any
            // earlier routeReason, and 3 when no final Intent or final target was resolved.
            logEvent.routeResult = 0;
            if (!TextUtils.isEmpty(errorInfo)) {
                logEvent.errorCode = 2;
                logEvent.routeReason = errorInfo;
            }else {
                /*
                至此finalIntent, finalActivity, targetFinalUri都没有获取到
                 */
                logEvent.errorCode = 3;
                logEvent.routeReason = "finalIntent, finalActivity, targetFinalUri is empty";
            }
            LogCollector.instance().addLogForExecStartActivity("log_event", logEvent);
        }
    }

    /**
     * A non-empty errorInfo sends the event down dispatchEvent's failure path even when
     * targetIntent resolved.
     */
    public final void recordRoute(Context srcContext,
                                  Context originContext,
                                  Intent originIntent,
                                  Intent targetIntent,
                                  RouteConfig routeConfig,
                                  String errorInfo) {
        // Without a config, the source target is read from originIntent, the final target from
        // targetIntent, and downgrade stays null.
        if (routeConfig == null) {
            LogEvent logEvent = new LogEvent();
            logEvent.originActivity = RouterIntentUtils.getActivityClassName(originContext);
            logEvent.originUri = RouterIntentUtils.getPageUri(originContext);
            logEvent.targetSrcActivity = RouterIntentUtils.getTargetClassName(srcContext, originIntent, false);
            logEvent.targetSrcUri = RouterIntentUtils.getUriString(originIntent);
            logEvent.targetFinalActivity = RouterIntentUtils.getTargetClassName(srcContext, targetIntent, true);
            logEvent.targetFinalUri = RouterIntentUtils.getUriString(targetIntent);
            dispatchEvent(logEvent, targetIntent, errorInfo);
        }else {
            //是否是线上的配置数据
            int dataFrom = routeConfig.isFromOnline ? 1 : 0;
            String originActivity = RouterIntentUtils.getActivityClassName(originContext);
            String originUri = RouterIntentUtils.getPageUri(originContext);
            String targetFinalActivity =  RouterIntentUtils.getTargetClassName(srcContext, targetIntent, true);
            String targetFinalUri = RouterIntentUtils.getUriString(targetIntent);
            String srcActivity = null;
            String targetActivity = null;
            String srcUri = null;
            String targetUri = null;
            RouteConfig.Config_Activity configActivity = routeConfig.activity;
            // With a config, the source fields come from the config's activity entry instead of
            // originIntent; all four stay null when that entry is absent.
            if (configActivity != null) {
                srcUri = configActivity.srcUri;
                srcActivity = configActivity.src;
                Uri configUri = !TextUtils.isEmpty(configActivity.targetUri) ? Uri.parse(configActivity.targetUri) : null;
                Uri srcWebUri = !TextUtils.isEmpty(configActivity.target) ? Uri.parse(configActivity.target) : null;
                Uri targetUrl = null;
                if (srcWebUri != null) {
                    targetUrl = RouteConfig.mergeUri(configActivity.target, configUri, srcWebUri);
                }

                targetUri = targetUrl == null ? configActivity.targetUri : targetUrl.toString();
                targetActivity = configActivity.targetActivity;
            }

            Map<String, String> params = routeConfig.params;
            LogEvent logEvent = new LogEvent();
            logEvent.originActivity = originActivity;
            logEvent.originUri = originUri;
            logEvent.targetSrcActivity = srcActivity;
            logEvent.targetSrcUri = srcUri;
            logEvent.targetFinalActivity = targetFinalActivity;
            logEvent.targetFinalUri = targetFinalUri;
            Map<String,Object> downgradeParam = new HashMap<>();
            downgradeParam.put("srcActivity", srcActivity);
            downgradeParam.put("srcUri", srcUri);
            downgradeParam.put("targetActivity", targetActivity);
            downgradeParam.put("targetUri", targetUri);
            // dataFrom is stored as the string "1" or "0", and params is added only when
            // non-empty, so an empty map leaves that key out of the JSON.
            downgradeParam.put("dataFrom", dataFrom + "");
            if (params != null && params.size() > 0) {
                downgradeParam.put("params", params);
            }

            logEvent.downgrade = this.gson.toJson(downgradeParam);
            dispatchEvent(logEvent, targetIntent, errorInfo);
        }
    }

    /**
     * Returns without logging when the Intent carries no "log_event" extra, which dispatchEvent
     * adds only for routes to ArbiterLoadingActivity.
     */
    public final void updateRouteResult(Intent targetIntent, int routeResult, int errorCode, String errorInfo) {
        LogEvent logEvent = targetIntent.getParcelableExtra("log_event");
        if (logEvent == null) {
            return;
        }

        logEvent.routeResult = routeResult;
        // setErrorInfo appends errorInfo to any reason already on the event instead of replacing
        // it.
        logEvent.setErrorInfo(errorCode, errorInfo);
        DebugLogUtil.log("event=" , logEvent);
    }

    private class LogListenerImpl implements LogCollector.LogListener {
        public LogListenerImpl() {
        }

        @Override
        public void onExecStartActivityFinish(Map<String, Object> param) {
            // Ignores null or empty maps. Only a LogEvent stored under "log_event" is logged, and
            // any non-null "error" entry marks it failed with errorCode 1 and the error text
            // appended to routeReason.
            if (param != null && param.size() != 0) {
                Object logEvent = param.get("log_event");
                Object errorInfo = param.get("error");
                if (logEvent instanceof LogEvent) {
                    LogEvent _logEvent = (LogEvent)logEvent;
                    if (errorInfo != null) {
                        _logEvent.routeResult = 0;
                        _logEvent.setErrorInfo(1, errorInfo.toString());
                    }

                    DebugLogUtil.log("event=", _logEvent);
                }
            }
        }
    }

    public static RouteLogReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
