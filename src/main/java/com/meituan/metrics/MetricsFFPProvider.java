package com.meituan.metrics;

import android.app.Activity;

import java.util.Map;

/**
 * First-screen paint tags for APM records (ServiceLoader key "ffp").
 */
public interface MetricsFFPProvider {
    Map<String, Object> getFfpTags(Activity activity);

    Map<String, Object> getTags(long timeout);

    Map<String, Object> getPageTags(Activity activity, String pageKey, String pageBizType);
}
