/*
 * Metric reporter that logs each entry, then hands it to every sink in a process-wide list. record
 * builds a DurationRecord from the key, this reporter's live common-tag map and this reporter as
 * its sender.
 */
package com.meituan.msc.modules.reporter;

import com.meituan.msc.common.report.DurationRecord;
import com.meituan.msc.common.report.MetricsEntry;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MSC 指标上报：每条记录带上本上报器的公共标签，发送给已注册的出口（默认写日志）。
 */
public class MSCReporter implements MetricsEntry.Sender {
    /**
     * Copy-on-write list: sinks can be added or removed while send iterates, and the running loop
     * keeps its snapshot.
     */
    private static final List<MetricsEntry.Sender> SINKS = new CopyOnWriteArrayList<>();

    private final Map<String, Object> commonTags = new ConcurrentHashMap<>();

    public static void addSink(MetricsEntry.Sender sink) {
        SINKS.add(sink);
    }

    public static void removeSink(MetricsEntry.Sender sink) {
        SINKS.remove(sink);
    }

    public MSCReporter commonTag(String name, String value) {
        // Null names or values are dropped, as the ConcurrentHashMap rejects them; a repeated name
        // overwrites the earlier value.
        if (name != null && value != null) {
            commonTags.put(name, value);
        }
        return this;
    }

    public MSCReporter commonTag(String name, long value) {
        // Long values are stored as strings, e.g. 1200 becomes "1200".
        return commonTag(name, String.valueOf(value));
    }

    public Map<String, Object> getCommonTags() {
        return commonTags;
    }

    public DurationRecord record(String key) {
        return new DurationRecord(key, commonTags, this);
    }

    @Override
    public void send(MetricsEntry entry) {
        MSCLogger.info("MSCReporter", entry);
        for (MetricsEntry.Sender sink : SINKS) {
            sink.send(entry);
        }
    }
}
