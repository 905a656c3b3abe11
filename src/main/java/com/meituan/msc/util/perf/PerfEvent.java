/*
 * Times one named event in wall-clock milliseconds. Construction stamps the start. The first end()
 * stamps the finish and hands the event to its recorder, when there is one.
 */
package com.meituan.msc.util.perf;

/**
 * 一个性能事件：名字、开始与结束时间（毫秒）。
 */
public class PerfEvent {
    public final String name;
    public final long startTime;
    public volatile long endTime;
    private final PerfRecorder recorder;

    public PerfEvent(String name, PerfRecorder recorder) {
        this.name = name;
        this.startTime = System.currentTimeMillis();
        this.recorder = recorder;
    }

    /** 结束事件并记入所属记录器（只记一次） */
    public PerfEvent end() {
        // An endTime of 0 means the event has not ended, so any later end, record or commit
        // returns without stamping again or recording a second time.
        if (endTime != 0) {
            return this;
        }
        endTime = System.currentTimeMillis();
        if (recorder != null) {
            recorder.add(this);
        }
        return this;
    }

    /** 作为瞬时事件记录 */
    public PerfEvent record() {
        return end();
    }

    public PerfEvent commit() {
        return end();
    }

    public long getDuration() {
        // Example: a start of 1000 and an end of 1250 give 250; an event not yet ended reports 0.
        return endTime == 0 ? 0 : endTime - startTime;
    }

    @Override
    public String toString() {
        return name + "[" + startTime + "," + endTime + "]";
    }
}
