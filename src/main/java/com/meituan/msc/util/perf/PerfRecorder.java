/*
 * Keeps finished events in a copy-on-write list and started, unfinished ones in a map keyed by
 * name. PerfEvent.end calls add, which moves the event out of the map and into the list.
 */
package com.meituan.msc.util.perf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 性能事件记录器：记录已结束的事件，并跟踪按名字开始、尚未结束的事件。
 */
public class PerfRecorder {
    private final List<PerfEvent> events = new CopyOnWriteArrayList<>();
    private final Map<String, PerfEvent> running = new ConcurrentHashMap<>();

    void add(PerfEvent event) {
        // The two-argument remove drops the map entry only while it still points at this very
        // event, so ending an older event keeps a newer start under the same name.
        running.remove(event.name, event);
        events.add(event);
    }

    /** 新建一个事件，调用其 end/commit 后记入 */
    public PerfEvent record(String name) {
        return new PerfEvent(name, this);
    }

    public PerfEvent newEvent(String name) {
        return record(name);
    }

    public PerfEvent start(String name) {
        PerfEvent event = new PerfEvent(name, this);
        // A second start with the same name replaces the map entry. The older event is still
        // recorded if end() is called on it directly.
        running.put(name, event);
        return event;
    }

    /** 结束同名的进行中事件；没有时记一个瞬时事件 */
    public PerfEvent end(String name) {
        PerfEvent event = running.remove(name);
        return event != null ? event.end() : new PerfEvent(name, this).end();
    }

    public PerfEvent begin(String name) {
        return start(name);
    }

    public PerfEvent mark(String name) {
        return start(name);
    }

    public List<PerfEvent> getEvents() {
        return new ArrayList<>(events);
    }

    public void addEvents(List<PerfEvent> others) {
        if (others != null) {
            events.addAll(others);
        }
    }
}
