package com.meituan.android.common.weaver.interfaces.payload;

import java.util.Map;

/**
 * Callbacks are told before attaching and after merging; getPriority gives each callback a value
 * to be ordered by.
 */
public interface AttachCallback {
    /**
     * data attach phase
     *
     * @param data map data to attach
     */
    void onBeforeAttach(Map<String, Object> data);

    /**
     * priority of AttachCallback
     *
     * @return priority
     */
    int getPriority();

    /**
     * data merge phase
     *
     * @param originalData map data
     */
    void onAfterAttach(Map<String, Object> originalData);
}
