/*
 * Keeps the latest remote config in a static volatile field that any thread may read or replace.
 * Also keeps a list of config listeners that holds no nulls and no duplicates, and this class
 * never calls those listeners itself.
 */
package com.meituan.android.common.metricx.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current remote config and the listeners told when it changes.
 */
public final class MetricXConfigManager {
    public static volatile MetricXConfigBean metricXConfigBean;
    private static final MetricXConfigManager INSTANCE = new MetricXConfigManager();
    private final List<MetricXConfigListener> listeners = new CopyOnWriteArrayList<>();

    public interface MetricXConfigListener {
        void onConfigChanged(MetricXConfigBean bean);
    }

    private MetricXConfigManager() {
    }

    public static MetricXConfigManager getInstance() {
        return INSTANCE;
    }

    public void addMetricXConfigListener(MetricXConfigListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public List<MetricXConfigListener> getMetricXConfigListeners() {
        // Returns the live copy-on-write list, not a copy, so callers may iterate it while
        // listeners are being added.
        return listeners;
    }
}
