/*
 * Process-wide memory sample that adds a process name, a memory limit and a stopped flag to the
 * readings it inherits from MemorySample, and reports them under the metric name
 * mobile.process.memory.
 */
package com.meituan.metrics.sampler.memory;

import com.meituan.metrics.sampler.SampleFormat;
import com.meituan.metrics.util.MetricsBuilder;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProcessMemoryMetric extends MemorySample {

    private String processName;
    private int memoryLimit;
    /**
     * Set only by markStopped and never cleared in this class.
     */
    private boolean stopped;

    ProcessMemoryMetric(int memoryMax) {
        super(memoryMax);
    }

    public final void markStopped() {
        this.stopped = true;
    }

    public final void setProcessName(String processName) {
        this.processName = processName;
    }

    public final void setMemoryLimit(int memoryLimit) {
        this.memoryLimit = memoryLimit;
    }

    @Override
    public final String getMetricName() {
        return "mobile.process.memory";
    }

    @Override
    public final Map<String, Object> getDataMap() {
        return buildMap(false);
    }

    /**
     * Writes a metrics array with a single entry: the formatted value and the session id, tagged
     * with the process name, getMaxPage() and getMemoryMax().
     */
    @Override
    public final void putMetrics(JSONObject json) throws JSONException {
        JSONArray metrics = new JSONArray();
        JSONObject tags = new JSONObject();
        tags.put("processName", processName);
        tags.put("memoryMaxPage", getMaxPage());
        tags.put("mobile.memory.max", getMemoryMax());
        metrics.put(MetricsBuilder.build(getMetricName(), SampleFormat.formatter.format(getValue()), tags, sessionId));
        json.put("metrics", metrics);
    }

    public final String getProcessName() {
        return processName;
    }

    public final int getMemoryLimit() {
        return memoryLimit;
    }

    public final boolean isStopped() {
        return stopped;
    }
}
