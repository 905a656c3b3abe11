package com.meituan.android.common.horn.extra.monitor;

/**
 * Monitor service of Horn: told of every config fetch.
 */
public interface HornMonitorService {
    void onFetch(String type, boolean success, int code, long costMillis);
}
