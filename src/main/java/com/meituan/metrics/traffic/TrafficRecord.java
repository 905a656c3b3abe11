package com.meituan.metrics.traffic;

import com.meituan.metrics.util.TrafficContext;

/**
 * Network traffic of requests.
 */
public class TrafficRecord {
    /** One request: where it went, how, when, and its sizes. */
    public static class Detail {
        public TrafficContext context;
        public boolean flag;
        public String networkType;
        public int state;
        public String tag;
        public String tunnel;
        public String url;
        public String protocol;
        public long startTime;
        public long endTime;
        public long duration;
        public long ttfb;
        public int statusCode;
        public long requestSize;
        public long responseSize;
    }
}
