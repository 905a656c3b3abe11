package com.sankuai.meituan.mapsdk.mapcore.report;

import android.content.Context;

import com.sankuai.meituan.mapfoundation.datacollector.DataCollector;
import com.sankuai.meituan.mapfoundation.datacollector.JarvisInternals;
import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Map SDK error and event reports: each goes to the log (LogCenter) at its priority, and one
 * with a status name also goes out as a metric through the DataCollector.
 */
public final class ReportManager {

    private ReportManager() {
    }

    public static void report(int priority, Context context, int mapType, String mapKey, String method, long code, String message) {
        LogCenter.log(priority, "[MTMapSDK] mapType=" + mapType + ", key=" + mapKey + ", method=" + method + ", code=" + code + ", " + message);
    }

    public static void reportWithStatus(int priority, Context context, int mapType, String mapKey, String method, long code, String message, String status, float sampleRate) {
        report(priority, context, mapType, mapKey, method, code, message);
        if (status != null) {
            Map<String, String> tags = new HashMap<>();
            tags.put("mapKey", String.valueOf(mapKey));
            tags.put("method", String.valueOf(method));
            tags.put("code", String.valueOf(code));
            Map<String, Float> values = new HashMap<>();
            values.put(status, 1.0f);
            DataCollector.report(new JarvisInternals(tags, values), sampleRate);
        }
    }
}
