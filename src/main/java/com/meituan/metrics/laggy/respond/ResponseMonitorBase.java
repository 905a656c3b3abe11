package com.meituan.metrics.laggy.respond;

import com.meituan.metrics.laggy.respond.model.PageResponseData;

/**
 * Measures how long a page takes to respond to a touch: a response starts at the touch time and
 * ends when the native or JS side has drawn its answer.
 */
public abstract class ResponseMonitorBase {
    public abstract void registerPageData(int pageHashCode, PageResponseData data);

    public abstract void onJsResponseStart(int pageHashCode, long touchStartTime);

    public abstract void onJsResponseEnd(int pageHashCode, long touchStartTime);

    public abstract void onNativeResponseStart(int activityHash, long startTime);

    public abstract void onNativeResponseEnd(int activityHash, long startTime);

    public abstract boolean isEnabled();
}
