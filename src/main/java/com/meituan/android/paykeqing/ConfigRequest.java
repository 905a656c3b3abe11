package com.meituan.android.paykeqing;

import com.meituan.android.paykeqing.core.action.KQPullResult;

/**
 * The cashier's refresh of the default config project: reports whether it came, and how long it
 * took from the given start.
 */
final class ConfigRequest extends PullCallback {
    private static final String DEFAULT_PROJECT = "wkUYdvGSD_RF3c1d";
    private final long startTime;

    ConfigRequest(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void onResult(KQPullResult result) {
        if (result != null && result.isSuccess()) {
            PaykeqingReporter.reportConfigSuccess(DEFAULT_PROJECT, result.getContent(), startTime, "async");
        } else {
            PaykeqingReporter.reportConfigFail(DEFAULT_PROJECT, startTime, "async");
        }
    }
}
