package com.sankuai.meituan.arbiter.hook;

import java.util.HashMap;
import java.util.Map;

/**
 * The timing of one activity start: its total cost, named step times ("x_b"/"x_e" pairs) and tags.
 */
public final class StartActivityRecord {

    private final Map<String, Long> steps = new HashMap<>();
    private final Map<String, Object> tags = new HashMap<>();
    private long costMillis;

    public long getCostMillis() {
        return costMillis;
    }

    public void setCostMillis(long costMillis) {
        this.costMillis = costMillis;
    }

    public Map<String, Long> getSteps() {
        return steps;
    }

    public Map<String, Object> getTags() {
        return tags;
    }

    public interface StartActivityRecordListener {
        void onStartActivityRecord(StartActivityRecord record);
    }
}
