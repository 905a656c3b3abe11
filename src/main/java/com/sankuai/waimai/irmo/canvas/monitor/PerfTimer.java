/*
 * Collects named timing stages relative to construction and sends them as steps of one
 * SpeedMeterTask under the label. mark and report share the lock around the stage map, and report
 * empties it, so each report sends only the stages marked since the previous one.
 */
package com.sankuai.waimai.irmo.canvas.monitor;

import com.meituan.android.neohybrid.neo.report.NeoReportUtils;
import com.meituan.metrics.speedmeter.SpeedMeterTask;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PerfTimer {
    private final Object lock = new Object();
    private String label;
    private LinkedHashMap<String, Long> stages = new LinkedHashMap<>();
    private long startTime;

    public PerfTimer(String str) {
        this.label = str;
        this.startTime = NeoReportUtils.elapsedRealtime();
    }

    public final void mark(String str) {
        synchronized (this.lock) {
            // Marking a name again overwrites its offset but keeps its first position in the map.
            this.stages.put(str, Long.valueOf(NeoReportUtils.elapsedRealtime() - this.startTime));
        }
    }

    public final void report() {
        SpeedMeterTask task = SpeedMeterTask.create(this.label);
        long elapsedRealtime = NeoReportUtils.elapsedRealtime();
        if (this.stages != null) {
            synchronized (this.lock) {
                // Each stage is recorded at its offset from the moment the task was created.
                for (Map.Entry<String, Long> entry : this.stages.entrySet()) {
                    // Example: built at 1000 ms, marked at 1200 ms and reported at 5000 ms gives a
                    // stored offset of 200 and a recorded step at 5200.
                    task.recordStep(entry.getKey(), entry.getValue().longValue() + elapsedRealtime);
                }
                this.stages.clear();
            }
            task.report();
        }
    }

    public final String getLabel() {
        return this.label;
    }

    public final LinkedHashMap<String, Long> getStages() {
        return this.stages;
    }

    public final void setLabel(String str) {
        this.label = str;
    }
}
