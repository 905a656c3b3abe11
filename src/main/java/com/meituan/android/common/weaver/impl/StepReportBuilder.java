package com.meituan.android.common.weaver.impl;

import com.meituan.android.common.weaver.impl.ffp.TagReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the launch steps of a page (step name to uptime ms) into report tags: each step's offset
 * from the page's creation.
 */
public final class StepReportBuilder {
    private StepReportBuilder() {
    }

    public static TagReport build(long createMs, Map<String, Long> steps) {
        Map<String, Object> tags = new HashMap<>();
        for (Map.Entry<String, Long> e : steps.entrySet()) {
            tags.put("step_" + e.getKey(), e.getValue() - createMs);
        }
        tags.put("createMs", createMs);
        TagReport report = new TagReport(null);
        report.setTags(tags);
        return report;
    }
}
