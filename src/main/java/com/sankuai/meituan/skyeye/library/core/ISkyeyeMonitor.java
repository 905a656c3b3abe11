package com.sankuai.meituan.skyeye.library.core;

import java.util.Map;

/**
 * Business event monitor: an event is (business, module, type) with common parameters; a message
 * marks it abnormal and describes it.
 */
public interface ISkyeyeMonitor {
    void reportEvent(String business, String module, String type, Map<String, ?> commonParams);

    void reportEventWithMessage(String business, String module, String type, String message, Map<String, ?> commonParams);

    default void reportWithMessage(String business, String module, String type, String message, Map<String, ?> commonParams) {
        reportEventWithMessage(business, module, type, message, commonParams);
    }

    default void report(String business, String module, String type, String message, Map<String, ?> commonParams) {
        reportEventWithMessage(business, module, type, message, commonParams);
    }
}
