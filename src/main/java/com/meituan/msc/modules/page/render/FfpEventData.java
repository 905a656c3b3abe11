package com.meituan.msc.modules.page.render;

import java.util.Map;

/**
 * 一次首屏（FFP）事件：页面路径、指标、起止时间、页面停留时长与明细（如 ffp_trace_id）
 */
public class FfpEventData {
    private final String pagePath;
    private final Map<String, Object> metrics;
    private final long startTime;
    private final long endTime;
    private final long pageDuration;
    private final Map<String, Object> details;

    public FfpEventData(String pagePath, Map<String, Object> metrics, long startTime, long endTime,
                        long pageDuration, Map<String, Object> details) {
        this.pagePath = pagePath;
        this.metrics = metrics;
        this.startTime = startTime;
        this.endTime = endTime;
        this.pageDuration = pageDuration;
        this.details = details;
    }

    public String getPagePath() {
        return pagePath;
    }

    public Map<String, Object> getMetrics() {
        return metrics;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getPageDuration() {
        return pageDuration;
    }

    public Map<String, Object> getDetails() {
        return details;
    }
}
