/*
 * A thread-safe record of each startup stage's latest status, kept in the order stages were first
 * recorded.
 */
package com.meituan.android.recce.context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 实例启动各阶段的状态（阶段号 -> 状态码：2 成功、3 失败）
 */
public final class StageTracker {
    private final Map<Integer, Integer> stages = new LinkedHashMap<>();

    /**
     * Recording a stage again replaces its status but keeps its original position. getAll returns
     * a copy of the map.
     */
    public synchronized void record(int stage, int status) {
        stages.put(stage, status);
    }

    public synchronized Integer getStatus(int stage) {
        return stages.get(stage);
    }

    public synchronized Map<Integer, Integer> getAll() {
        return new LinkedHashMap<>(stages);
    }
}
