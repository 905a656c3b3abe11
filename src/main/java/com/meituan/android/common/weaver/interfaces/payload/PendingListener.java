package com.meituan.android.common.weaver.interfaces.payload;

import android.app.Activity;

/**
 * A page waiting to learn whether its first-paint log is on: the activity, its URL, its trace id
 * (where the activity gives one) and when it asked.
 */
public class PendingListener {
    public final Activity activity;
    public final String pageUrl;
    public final String traceId;
    public final long timestamp;

    public PendingListener(Activity activity, String pageUrl) {
        this.activity = activity;
        this.pageUrl = pageUrl;
        this.traceId = activity instanceof TraceIdProvider ? ((TraceIdProvider) activity).getTraceId() : null;
        this.timestamp = FFPUtil.now();
    }
}
