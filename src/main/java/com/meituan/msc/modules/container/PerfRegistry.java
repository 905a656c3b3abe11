/*
 * Process-wide registry of PerfRecords keyed by string, usually the decimal text of a page or
 * context id. register creates a record and setStatus labels it. The getPerf methods and
 * reportRender feed events into it, and cleanup drops records by status or age. Every entry point
 * checks the enabled flag first. Recorder getters fall back to PerfTracer's default recorder, so
 * callers always get a usable recorder.
 */
package com.meituan.msc.modules.container;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.common.aov_task.TaskGraphNode;
import com.meituan.msc.common.executor.ExecutorHelper;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.apploader.AppLoaderImpl;
import com.meituan.msc.modules.engine.EngineUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.metrics.MetricsCollector;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfEvent;
import com.meituan.msc.util.perf.PerfRecorder;
import com.meituan.msc.util.perf.PerfTracer;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PerfRegistry {
    private static final ConcurrentHashMap<String, PerfRecord> records = new ConcurrentHashMap<>();

    /**
     * Read once at class initialization; a later change to the rollback config does not change it.
     */
    public static final boolean enabled = MSCHornRollbackConfig.enablePerfRecord();

    /**
     * Copies the renderer's own events into the record for that id; e.g. mHashId 42 uses key "42".
     * The renderer must be a PageRenderer, and an unregistered id is ignored.
     */
    public static void reportRender(long mHashId, MetricsCollector renderer) {
        String key = String.valueOf(mHashId);
        if (!enabled || TextUtils.isEmpty(key)) {
            return;
        }

        PerfRecord record = records.get(key);
        if (record != null) {
            record.metrics.addEvents(((PageRenderer) renderer).getPerfMetrics().getEvents());
        }
    }

    public static ArrayList<PerfEvent> getPerfList(long mHashId) {

        String key = String.valueOf(mHashId);
        // The list always starts with a copy of the global events; a matching record's events are
        // appended after them.
        ArrayList<PerfEvent> metricsList = new ArrayList<>(PerfTracer.getGlobalEvents());
        if (!enabled || TextUtils.isEmpty(key)) {
            return metricsList;
        }
        PerfRecord record = records.get(key);
        if (record != null) {
            metricsList.addAll(record.metrics.getEvents());
        }
        return metricsList;
    }

    /**
     * A key with no record is ignored, so the status is lost if setStatus runs before register.
     */
    public static void setStatus(String key, String status) {
        if (!enabled) {
            return;
        }
        MSCLogger.isDebugEnabled();
        PerfRecord record = records.get(key);
        if (record == null) {
            return;
        }
        record.status = status;
    }

    /**
     * status must be non-null because status.equals is called on it.
     */
    public static void cleanup(@NonNull String status) {
        if (!enabled) {
            return;
        }
        MSCLogger.isDebugEnabled();
        // Iterates a snapshot of the values, so records registered or removed meanwhile do not
        // affect this loop.
        ArrayList<PerfRecord> records = new ArrayList<>(PerfRegistry.records.values());
        for (PerfRecord record : records) {
            // Removes a record when its status equals the given one, or when it is still "notSet"
            // and started over 60,000 ms ago; e.g. startTime = now - 61,000 with status "notSet"
            // is removed under any status argument.
            if (status.equals(record.status)
                    || (TextUtils.equals(record.status, "notSet")
                    && (System.currentTimeMillis() - record.startTime) > 60_000)) {
                PerfRegistry.records.remove(record.key);
            }
        }
    }

    /**
     * startTime must be in System.currentTimeMillis units for cleanup's age check to be
     * meaningful.
     */
    public static void register(String key, long startTime) {
        if (!enabled || TextUtils.isEmpty(key)) {
            return;
        }
        MSCLogger.isDebugEnabled();
        PerfRecord _perfRecord = new PerfRecord(key, startTime);
        // put replaces any existing record for the same key, discarding its events and status.
        records.put(key, _perfRecord);
    }

    /**
     * Gives the page renderer's recorder when the engine, its page stack manager and the page are
     * all present; otherwise the default recorder.
     */
    public static PerfRecorder getPagePerf(MSCEngine engine, int pageId) {
        if (engine != null) {
            PageStackManager pageManager = engine.getPageStackManager();
            MSCPage page = pageManager != null ? pageManager.getPage(pageId) : null;
            if (page != null) {
                return PerfRegistry.getRenderPerf(page.getRenderer());
            }
        }
        return PerfTracer.getDefaultRecorder();
    }

    /**
     * When enabled, returns the PageRenderer's own recorder rather than a registry record, so
     * these events reach a record only through reportRender.
     */
    public static PerfRecorder getRenderPerf(MetricsCollector renderer) {

        if (!enabled || renderer == null) {
            return PerfTracer.getDefaultRecorder();
        }
        return ((PageRenderer) renderer).getPerfMetrics().getRecorder();
    }

    /**
     * Never returns null: the default recorder stands in when the registry is disabled, the key is
     * empty or no record exists.
     */
    @NonNull
    public static PerfRecorder getPerf(String key) {
        if (!enabled || TextUtils.isEmpty(key)) {
            return PerfTracer.getDefaultRecorder();
        }
        PerfRecord record = records.get(key);
        if (record == null) {
            return PerfTracer.getDefaultRecorder();
        }
        return record.metrics.getRecorder();
    }

    /**
     * Asynchronously snapshots the load status of other engines into the record's appStatusList.
     */
    public static void collectAppStatus(String key, @Nullable MSCEngine current) {
        if (!enabled || TextUtils.isEmpty(key)) {
            return;
        }
        ExecutorHelper.execute(new Runnable() {
            @Override
            public final void run() {
                // The record is looked up when the task runs, so a record removed by cleanup in
                // between is skipped.
                PerfRecord record = records.get(key);
                if (record == null) {
                    return;
                }
                JSONArray appStatusList = new JSONArray();
                ArrayList<MSCEngine> currentEngines = (ArrayList<MSCEngine>) EngineUtils.getAllEngines();
                for (MSCEngine other : currentEngines) {
                    // Skips the engine given as current and any null entries, so the list only
                    // describes other engines.
                    if (other == null || other == current) {
                        continue;
                    }
                    AppLoader appLoader = other.getManagedModule(AppLoader.class);
                    // Only engines whose AppLoader is an AppLoaderImpl and whose task graph has
                    // started are included.
                    if (!(appLoader instanceof AppLoaderImpl)) {
                        continue;
                    }
                    TaskGraphNode loadTask = appLoader.getTaskGraph();
                    if (loadTask == null || !loadTask.isStarted()) {
                        continue;
                    }
                    JSONObject otherStatus = new JSONObject();
                    // Each entry has "status" and, when non-empty, "appId"; if a put throws, that
                    // entry is not added and the loop continues.
                    try {
                        otherStatus.put("status", loadTask.getStatus());
                        String appId = other.getAppId();
                        if (!TextUtils.isEmpty(appId)) {
                            otherStatus.put("appId", appId);
                        }
                        appStatusList.put(otherStatus);
                    } catch (Exception ignored) {
                    }
                }
                appStatusList.toString();
                MSCLogger.isDebugEnabled();
                // Replaces the whole list rather than appending, so each call reflects only the
                // latest snapshot.
                record.appStatusList = appStatusList;
            }
        });
    }

    /**
     * Returns null for an unknown key.
     */
    public static PerfRecord getRecord(String key) {
        return records.get(key);
    }

    /**
     * Uses the decimal text of the id as the key, the same form register should receive; e.g.
     * pageId 7 reads key "7".
     */
    public static PerfRecorder getPerfByPageId(int pageId) {
        return getPerf(String.valueOf(pageId));
    }

    public static PerfRecorder getPerfById(long contextId) {
        return getPerf(String.valueOf(contextId));
    }
}
