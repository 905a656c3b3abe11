package com.meituan.android.mrn.monitor.pageLoadStep;

/**
 * One recorded step: its name and start / end timestamps (0 when not recorded).
 */
public class StepUnion implements Cloneable {
    public StepName stepName;
    public long startTime;
    public long endTime;

    @Override
    public StepUnion clone() {
        StepUnion copy = new StepUnion();
        copy.stepName = stepName;
        copy.startTime = startTime;
        copy.endTime = endTime;
        return copy;
    }

    @Override
    public String toString() {
        return stepName + "[" + startTime + ", " + endTime + "]";
    }
}
