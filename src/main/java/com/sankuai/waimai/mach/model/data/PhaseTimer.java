/*
 * Records how long after construction each named phase was reached. The constructor takes a start
 * time from NeoReportUtils.elapsedRealtime(), and each recordPhase call stores the elapsed offset
 * under the stage name in an insertion-ordered map.
 */
package com.sankuai.waimai.mach.model.data;

import com.meituan.android.neohybrid.neo.report.NeoReportUtils;

import java.util.LinkedHashMap;

/**
 * 阶段耗时记录.
 */
public final class PhaseTimer {

    private final Object lock = new Object();
    private LinkedHashMap<String, Long> timings = new LinkedHashMap<String, Long>();
    private String name;
    private long startTime;

    /**
     * Constructor.
     *
     * @param name 计时器名称
     */
    public PhaseTimer(String name) {
        this.name = name;
        this.startTime = NeoReportUtils.elapsedRealtime();
    }

    /**
     * 阶段耗时记录.
     *
     * @param stage 阶段名称
     */
    public final void recordPhase(String stage) {
        synchronized (lock) {
            // Offset is from construction, not from the previous phase; recording the same stage
            // again overwrites its value but keeps its first position in the map.
            timings.put(stage, NeoReportUtils.elapsedRealtime() - startTime);
        }
    }

    /**
     * 获取阶段耗时.
     *
     * @return 阶段耗时
     */
    public final LinkedHashMap<String, Long> getTimings() {
        return timings;
    }

    /**
     * 获取timer name.
     *
     * @return name
     */
    public final String getName() {
        return name;
    }

}
