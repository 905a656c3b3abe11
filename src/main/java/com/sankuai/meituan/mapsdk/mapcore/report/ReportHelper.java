package com.sankuai.meituan.mapsdk.mapcore.report;

import android.content.Context;
import android.util.Log;

import com.sankuai.meituan.mapsdk.maps.model.EngineType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Helpers for the map reports: one background executor, a per-key count that caps how many
 * errors a key may send, and the polyline-width and first-frame reports.
 */
public final class ReportHelper {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mtmap-report");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, AtomicLong> COUNTS = new ConcurrentHashMap<>();
    private static final Map<String, AtomicLong> SPECIAL = new ConcurrentHashMap<>();

    private ReportHelper() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /** Counts a report for the key; true while the count stays within the limit. */
    public static boolean isWithinLimit(String key, long limit) {
        AtomicLong count = COUNTS.computeIfAbsent(String.valueOf(key), k -> new AtomicLong());
        return count.incrementAndGet() <= limit;
    }

    public static void recordSpecial(String key) {
        SPECIAL.computeIfAbsent(String.valueOf(key), k -> new AtomicLong()).incrementAndGet();
    }

    /** A polyline width that is not positive is an error of the caller and is reported. */
    public static void report(Context context, int mapType, String mapKey, float width, String method) {
        if (width <= 0f) {
            ReportManager.report(Log.WARN, context, mapType, mapKey, method, 0L, "invalid polyline width=" + width);
        }
    }

    public static void reportFirstFrame(Context context, EngineType apiType, String mapId, String report, boolean slow, boolean reuseFirst, long totalConsumeTime) {
        ReportManager.report(slow ? Log.WARN : Log.INFO, context, 3, "no_key", "firstFrame",
                totalConsumeTime, "apiType=" + apiType + ", mapId=" + mapId + ", reuseFirst=" + reuseFirst + ", " + report);
    }
}
