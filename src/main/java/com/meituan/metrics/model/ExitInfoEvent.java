package com.meituan.metrics.model;

import android.app.ApplicationExitInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * How the previous process of the app ended (Android's exit info, API 30+), with the trace key of
 * an uploaded trace and the app's own notes; no exit info means the reason is unknown.
 */
public final class ExitInfoEvent extends MetricsEvent {
    public final int reason;
    public final int pid;
    public final long timestamp;
    public final String description;
    public final String traceKey;
    public final Map<String, String> customInfo;

    public ExitInfoEvent(ApplicationExitInfo info, String traceKey, Map<String, String> customInfo) {
        boolean has = info != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        this.reason = has ? info.getReason() : 0;
        this.pid = has ? info.getPid() : -1;
        this.timestamp = has ? info.getTimestamp() : 0;
        this.description = has ? info.getDescription() : null;
        this.traceKey = traceKey;
        this.customInfo = customInfo;
    }

    @Override
    public String getMetricType() {
        return "mobile.exit.info";
    }

    @Override
    public double getMetricValue() {
        return reason;
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        json.put("reason", reason);
        json.put("pid", pid);
        json.put("exitTime", timestamp);
        json.put("description", description);
        json.put("traceKey", traceKey);
        if (customInfo != null) json.put("custom", new JSONObject(customInfo));
    }
}
