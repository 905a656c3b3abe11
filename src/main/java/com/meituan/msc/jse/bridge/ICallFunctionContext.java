/*
 * A call context carries a Trace that records named millisecond timestamps and exports them as
 * JSON.
 */
package com.meituan.msc.jse.bridge;

/**
 * 一次原生调用页面/逻辑层函数的上下文，带时间点记录
 */
public interface ICallFunctionContext {
    Trace getTrace();

    /** 各阶段时间点（毫秒） */
    final class Trace {
        /**
         * The LinkedHashMap keeps first-recorded order, so the JSON reads like
         * {"start":…,"end":…}; recording a name again updates its time without moving it.
         */
        private final java.util.LinkedHashMap<String, Long> points = new java.util.LinkedHashMap<>();

        public synchronized void instant(String name) {
            points.put(name, System.currentTimeMillis());
        }

        public synchronized String getAllTimeStampsJsonString() {
            return new org.json.JSONObject(points).toString();
        }
    }
}
