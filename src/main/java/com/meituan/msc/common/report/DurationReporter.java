/*
 * Remembers a start time per key. When record fetches that key's entry, it sets the elapsed ms as
 * the entry's duration.
 */
package com.meituan.msc.common.report;

import com.meituan.msc.modules.reporter.MSCReporter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按指标键计时的上报器：markDurationStart 开始，record 取出已开始计时的记录。
 */
public class DurationReporter extends MSCReporter {
    private final Map<String, Long> starts = new ConcurrentHashMap<>();

    public void markDurationStart(String key) {
        starts.put(key, System.currentTimeMillis());
    }

    @Override
    public DurationRecord record(String key) {
        DurationRecord record = super.record(key);
        // remove makes each start count only once; a later record without a new markDurationStart
        // keeps the duration that super.record returned.
        Long start = starts.remove(key);
        if (start != null) {
            record.setDuration(System.currentTimeMillis() - start);
        }
        return record;
    }
}
