package com.meituan.android.mrn.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Start / end times of named page-load steps, for the first-frame (FFP) report.
 */
public class MRNFFPUtil {
    private static final Map<String, long[]> STEPS = new ConcurrentHashMap<>();

    public static void recordStepBegin(String step) {
        if (step != null) {
            STEPS.put(step, new long[]{System.currentTimeMillis(), 0L});
        }
    }

    public static void recordStepEnd(String step) {
        long[] times = step == null ? null : STEPS.get(step);
        if (times != null) {
            times[1] = System.currentTimeMillis();
        }
    }

    /** The step's duration in ms, or -1 when it did not both begin and end. */
    public static long getStepDuration(String step) {
        long[] times = step == null ? null : STEPS.get(step);
        return times == null || times[1] == 0L ? -1L : times[1] - times[0];
    }
}
