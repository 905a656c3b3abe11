/*
 * Logs one Babel record tagged metrics_feedback_block for each slow response. The record's value
 * is the response time and its page is the activity's class name. Nothing is logged before Babel
 * is initialized.
 */
package com.meituan.metrics.feedbackblock;

import android.app.Activity;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Responses slow enough for a user to notice (over {@link #BLOCK_THRESHOLD_MS}) are reported as
 * "feedback blocks" of their page.
 */
public final class FeedbackBlockMonitor {
    public static final long BLOCK_THRESHOLD_MS = 1000L;
    private static final FeedbackBlockMonitor INSTANCE = new FeedbackBlockMonitor();

    private FeedbackBlockMonitor() {
    }

    public static FeedbackBlockMonitor getInstance() {
        return INSTANCE;
    }

    public void onResponse(Activity activity, long responseTime) {
        // For example, 999 ms is dropped and 1000 ms is logged.
        if (responseTime < BLOCK_THRESHOLD_MS || !BabelLogger.isInitialized()) return;
        Map<String, Object> option = new HashMap<>();
        // A null activity is logged with an empty page name.
        option.put("page", activity == null ? "" : activity.getClass().getName());
        BabelLogger.log(new Log.Builder("").tag("metrics_feedback_block").value(responseTime).optional(option).build());
    }
}
