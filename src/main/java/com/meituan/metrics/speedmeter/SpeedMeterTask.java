/*
 * Speed meters whose start is the elapsed-realtime clock at creation, named by a task name or by
 * an activity's class name, with "unknown" for a null activity.
 */
package com.meituan.metrics.speedmeter;

import android.app.Activity;

import com.meituan.metrics.util.TimeUtil;

import java.util.HashMap;

/**
 * A speed meter started now, named by a page (its activity class) or a task name.
 */
public class SpeedMeterTask extends SpeedMeter {
    protected SpeedMeterTask(String name, long startTime) {
        super(name, startTime);
    }

    public static SpeedMeterTask create(String name) {
        return new SpeedMeterTask(name, TimeUtil.elapsedTimeMillis());
    }

    public static SpeedMeterTask create(Activity activity) {
        return create(activity == null ? "unknown" : activity.getClass().getName());
    }

    @Override
    public SpeedMeterTask recordStep(String step) {
        super.recordStep(step);
        return this;
    }

    public SpeedMeterTask recordStep(String step, long time) {
        // The time must be on the elapsed-realtime clock, since offsets subtract the start from
        // it.
        super.recordStepTime(step, time);
        return this;
    }

    public void report() {
        // Reports with no extra tags.
        report(null);
    }

    @Override
    public void report(HashMap<String, Object> extra) {
        super.report(extra);
    }
}
