package com.meituan.android.common.horn.extra.monitor;

/**
 * Monitor service of Horn: told of every config fetch.
 */
public interface b_2 {
    void onFetch(String type, boolean success, int code, long costMillis);
}
