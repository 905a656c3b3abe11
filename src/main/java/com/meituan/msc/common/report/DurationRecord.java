/*
 * Timing metric. begin stores the wall-clock time in ms, end turns the elapsed time into both the
 * duration and the reported value, and commit ends the timing and sends in one call. The builder
 * methods return this for chaining.
 */
package com.meituan.msc.common.report;

import java.util.Map;

/**
 * 计时指标：begin/end 之间的毫秒数作为数值，也可直接设定时长或数值。
 */
public class DurationRecord extends MetricsEntry {
    /**
     * -1 means not begun and not set.
     */
    private long beginTime = -1;
    private long duration = -1;

    public DurationRecord(String key, Map<String, Object> commonTags, Sender sender) {
        super(key, commonTags, sender);
    }

    public DurationRecord begin() {
        beginTime = System.currentTimeMillis();
        return this;
    }

    public DurationRecord end() {
        // end without begin leaves the duration as it was. Example: begin at 1000 and end at 1250
        // gives a duration and value of 250.
        if (beginTime >= 0) {
            setDuration(System.currentTimeMillis() - beginTime);
        }
        return this;
    }

    /** 结束计时并发送 */
    public void commit() {
        end();
        send();
    }

    public DurationRecord setDuration(long millis) {
        this.duration = millis;
        this.value = millis;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public DurationRecord put(String name, Object tagValue) {
        tag(name, tagValue);
        return this;
    }

    public DurationRecord putTag(String name, String tagValue) {
        tag(name, tagValue);
        return this;
    }

    public DurationRecord putExtra(String name, Object extra) {
        extras.put(name, extra);
        return this;
    }

    public DurationRecord addTags(Map<String, ?> values) {
        tags(values);
        return this;
    }

    /** 以当前数值发送 */
    public void sendValue() {
        send();
    }

    /**
     * Like sendValue, this sends without ending the timer, so a running timing is not recorded.
     */
    public void sendNow() {
        send();
    }
}
