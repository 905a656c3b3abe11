/*
 * Reporter seeded with common tags from any map; values are stringified and nulls skipped, e.g.
 * Boolean true becomes "true".
 */
package com.meituan.msc.modules.reporter;

import java.util.Map;

/**
 * 页面与运行时相关指标的上报器：构造时带上 appId 等公共标签。
 */
public class PageReporter extends MSCReporter {
    public PageReporter(Map<String, ?> commonTags) {
        if (commonTags != null) {
            for (Map.Entry<String, ?> entry : commonTags.entrySet()) {
                if (entry.getValue() != null) {
                    commonTag(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
    }
}
