/*
 * Holds the retry facts that CronetMetricsReporter.fillExtras copies into cronet_extra. A positive
 * strategy, zero by default, makes the first error code and the accumulated time periods get
 * reported. getTimePeriods returns the internal list itself.
 */
package com.meituan.cronet.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RetryInfo {
    private int firstErrorCode;
    private int retryStrategy = 0;
    private ArrayList<Long> timePeriods = new ArrayList<>();

    public final void addTimePeriods(Long... periods) {
        this.timePeriods.addAll(Arrays.asList(periods));
    }

    public final int getFirstErrorCode() {
        return this.firstErrorCode;
    }

    public final int getRetryStrategy() {
        return this.retryStrategy;
    }

    public final List<Long> getTimePeriods() {
        return this.timePeriods;
    }

    public final void setFirstErrorCode(int firstErrorCode) {
        this.firstErrorCode = firstErrorCode;
    }

    public final void setRetryStrategy(int retryStrategy) {
        this.retryStrategy = retryStrategy;
    }
}
