/*
 * Holds the first-paint result handed to the registered first-paint listeners; only the nested
 * data class is instantiated.
 */
package com.meituan.android.common.weaver.interfaces.payload;

import java.util.HashMap;
import java.util.Map;

/**
 * A page's first-paint result.
 */
public final class FfpEvent {
    private FfpEvent() {
    }

    /** The page's times (uptime ms), the watch duration, metrics and details. */
    public static class FfpEventData {
        private final long startTime;
        private final long endTime;
        private final long pageDuration;
        private final Map<String, Object> metrics;
        private final Map<String, Object> details;
        private final String pagePath;

        /**
         * The path is stored as given, so it may be null.
         */
        public FfpEventData(long startTime, long endTime, long pageDuration, Map<String, Object> metrics,
                            Map<String, Object> details, String pagePath) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.pageDuration = pageDuration;
            // A null map becomes an empty one, so the getters never return null. A non-null map is
            // kept as the same object, not a copy, so later changes by the caller show through the
            // getters.
            this.metrics = metrics == null ? new HashMap<>() : metrics;
            this.details = details == null ? new HashMap<>() : details;
            this.pagePath = pagePath;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        /**
         * The length of the watch window, as passed in by the caller, not computed from start and
         * end time.
         */
        public long getPageDuration() {
            return pageDuration;
        }

        public Map<String, Object> getMetrics() {
            return metrics;
        }

        public Map<String, Object> getDetails() {
            return details;
        }

        /** The page the result is for. */
        public String getPagePath() {
            return pagePath;
        }
    }
}
