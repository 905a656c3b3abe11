package com.meituan.metrics;

import java.util.Map;

/**
 * Implemented by callers that attach extra tags to events by name.
 */
public interface TagProvider {

    /**
     * Tag标签提供
     *
     * @param eventName 事件名称
     * @return 待添加的标签
     */
    Map<String, Object> getTags(String eventName);
}
