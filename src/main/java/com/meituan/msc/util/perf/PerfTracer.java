/*
 * Static front for one process-wide PerfRecorder. Every method reads or writes that same instance,
 * so events from all callers land in one list.
 */
package com.meituan.msc.util.perf;

import java.util.List;

/**
 * 进程级性能打点：全局记录器上的开始、结束与标记。
 */
public final class PerfTracer {
    private static final PerfRecorder DEFAULT = new PerfRecorder();

    private PerfTracer() {
    }

    public static PerfRecorder getInstance() {
        return DEFAULT;
    }

    public static PerfRecorder getDefaultRecorder() {
        return DEFAULT;
    }

    public static List<PerfEvent> getGlobalEvents() {
        return DEFAULT.getEvents();
    }

    public static void begin(String name) {
        DEFAULT.start(name);
    }

    public static void end(String name) {
        DEFAULT.end(name);
    }

    public static void mark(String name) {
        // mark creates the event and ends it back to back without touching the running map, so an
        // open begin under the same name is left alone.
        DEFAULT.record(name).end();
    }

    public static void traceBegin(String name) {
        begin(name);
    }

    public static void traceEnd(String name) {
        end(name);
    }
}
