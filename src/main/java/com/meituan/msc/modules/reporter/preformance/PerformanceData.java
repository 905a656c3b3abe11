/*
 * Builds one performance entry as a JSON object through chained setters, each writing one key and
 * returning the same instance. setStartTime also keeps the start in a field so that setEndTime can
 * derive duration, so the start must be set before the end. A JSONException from put is caught and
 * printed or logged, and the object is still returned.
 */
package com.meituan.msc.modules.reporter.preformance;

import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class PerformanceData extends JSONObject {
    /**
     * Stays 0 until setStartTime runs, so an earlier setEndTime computes duration against 0.
     */
    long startTime;

    public final PerformanceData setEndTime(long endTime) {
        try {
            put("endTime", endTime);
            // Example: a start of 1000 and an end of 1500 store a duration of 500.
            put("duration", endTime - startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 阶段类型
     */
    public final PerformanceData setEntryType(String entryType) {
        try {
            put("entryType", entryType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Stores the app start time from AppStartTimer in its reporting form, not a value passed in by
     * the caller.
     */
    public final PerformanceData setHostAppAttachTime() {
        try {
            put("hostAppAttachTime", AppStartTimer.getAppStartTimeForReport());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PerformanceData setName(String name) {
        try {
            put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PerformanceData setNavigationStart(long navigationStart) {
        try {
            put("navigationStart", navigationStart);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 页面导航方式
     */
    public final PerformanceData setNavigationType(String navigationType) {
        try {
            put("navigationType", navigationType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PerformanceData setPageId(int pageId) {
        try {
            put("pageId", pageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PerformanceData setPath(String path) {
        try {
            put("path", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 开始时间，同时记录下来用于计算 duration
     */
    public final PerformanceData setStartTime(long startTime) {
        // Saved before the put, so duration can still be derived even if storing the key fails.
        this.startTime = startTime;
        try {
            put("startTime", startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * webview预加载预热状态码
     */
    public final PerformanceData setWebViewPreloadState(String webviewPreloadState) {
        try {
            put("webviewPreloadState", webviewPreloadState);
        } catch (JSONException e) {
            // Unlike the other setters, this one sends the failure to MSCLogger instead of
            // printing the stack trace.
            MSCLogger.i("PerformanceData", e, "addWebViewPreloadState");
        }
        return this;
    }
}
