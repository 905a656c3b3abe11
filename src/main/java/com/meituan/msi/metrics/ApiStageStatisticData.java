package com.meituan.msi.metrics;

import java.util.List;

/**
 * How many sync API calls a container made in a stage, their total time and, when asked for,
 * each call.
 */
public class ApiStageStatisticData {
    public int totalCount;
    public long totalDuration;
    public List<ApiDetail> apiDetails;

    public ApiStageStatisticData(int totalCount, long totalDuration, List<ApiDetail> apiDetails) {
        this.totalCount = totalCount;
        this.totalDuration = totalDuration;
        this.apiDetails = apiDetails;
    }

    public static class ApiDetail {
        public String name;
        public long startTime;
        public long duration;

        public ApiDetail(String name, long startTime, long duration) {
            this.name = name;
            this.startTime = startTime;
            this.duration = duration;
        }
    }
}
