/*
 * Reports native activity start timing from hooked start records. Records are skipped when their
 * cost is not positive or when they lack a positive Long
 * "InstrumentationProxy.execStartActivity_e" tag, which becomes createMs. It then dispatches a
 * step report of begin/end pairs that meet the configured threshold. Last, it dispatches a
 * TagReport with the record's tags plus createMs and the route cost. Any exception thrown while
 * reporting is swallowed.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.StepReportBuilder;
import com.meituan.android.common.weaver.impl.ffp.TagReport;
import com.meituan.android.common.weaver.interfaces.EventDispatcher;
import com.meituan.android.common.weaver.interfaces.payload.ContainerEvent;
import com.sankuai.meituan.arbiter.hook.StartActivityRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生Activity启动耗时指标上报
 */
public final class StartActivityListener implements StartActivityRecord.StartActivityRecordListener {

    @Override
    public void onStartActivityRecord(StartActivityRecord record) {
        if (record == null) {
            return;
        }
        try {
            if (record.getCostMillis() <= 0) {
                return;
            }
            reportStartActivity(record);
        } catch (Throwable th) {
            // ignore
        }
    }

    private void reportStartActivity(StartActivityRecord record) {
        Map<String, Object> tags = record.getTags();
        if (tags == null || tags.isEmpty()) {
            return;
        }
        // The end time of execStartActivity is the base time for the step report and is also added
        // to the tags as createMs.
        Object obj = tags.get("InstrumentationProxy.execStartActivity_e");
        if (!(obj instanceof Long)) {
            return;
        }
        long createMs = (Long) obj;
        if (createMs <= 0) {
            return;
        }
        Map<String, Long> steps = record.getSteps();
        if (steps != null && !steps.isEmpty()) {
            Map<String, Long> desiredSteps = new HashMap<>();
            for (Map.Entry<String, Long> entry : steps.entrySet()) {
                String k1 = entry.getKey();
                Long v1 = entry.getValue();
                // For each key ending in "_b" or "_e", the partner key is formed by swapping the
                // suffix. Both keys are kept only if the partner exists and end minus begin
                // reaches stepCostThreshold. For example, "x_b"=100 and "x_e"=130 with threshold
                // 20 give 30, so both are kept, and when the loop later reaches "x_e" the
                // containsKey check skips it.
                if (TextUtils.isEmpty(k1) || v1 == null || desiredSteps.containsKey(k1)) {
                    continue;
                }
                String k2 = null;
                if (!TextUtils.isEmpty(k1)) { // _b 和 _e
                    if (k1.endsWith("_b")) {
                        k2 = k1.substring(0, k1.length() - 2) + "_e";
                    } else if (k1.endsWith("_e")) {
                        k2 = k1.substring(0, k1.length() - 2) + "_b";
                    }
                }
                // Keys without either suffix have no partner and are skipped.
                if (TextUtils.isEmpty(k2) || desiredSteps.containsKey(k2)) {
                    continue;
                }
                Long v2 = steps.get(k2);
                if (v2 == null) {
                    continue;
                }
                long b;
                long e;
                if (k1.endsWith("_b")) {
                    b = v1;
                    e = v2;
                } else {
                    b = v2;
                    e = v1;
                }
                long dur = e - b;
                if (dur < RemoteConfig.INSTANCE.stepCostThreshold) { // 耗时低于阈值的步骤不上报
                    continue;
                }
                desiredSteps.put(k1, v1);
                desiredSteps.put(k2, v2);
            }
            if (!desiredSteps.isEmpty()) {
                EventDispatcher.getInstance().dispatch(StepReportBuilder.build(createMs, desiredSteps));
            }
        }
        Map<String, Object> routeTags = record.getTags();
        if (routeTags == null || routeTags.isEmpty()) {
            return;
        }
        TagReport report = new TagReport(null);
        // Adding createMs and ffp_native_router_cost to a copy leaves the record's own tag map
        // unchanged.
        Map<String, Object> realTags = new HashMap<>(routeTags);
        int key = ContainerEvent.TYPE;
        realTags.put("createMs", createMs);
        realTags.put("ffp_native_router_cost", record.getCostMillis());
        report.setTags(realTags);
        EventDispatcher.getInstance().dispatch(report);
    }
}
