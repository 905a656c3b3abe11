/*
 * Piecewise-linear curve over index-paired times, which must be ascending, and values. interpolate
 * finds the first keyframe at or after the given time, blends it with the keyframe before, and
 * clamps to the first or last value outside the range. setValues copies its array, while setTimes
 * keeps the caller's array.
 */
package com.meituan.android.paybase.common.utils.anim;

public final class KeyframeInterpolator {

    private int[] times;
    private float[] values;

    public final float interpolate(int time) {
        //parse curve
        int[] times = getTimes();
        float[] values = this.values.clone();

        if (times.length == 0 || values.length == 0) {
            return 0;
        }
        //search times array
        int i;
        for (i = 0; i < times.length; i++) {
            if (times[i] >= time) {
                break;
            }
        }
        //boundary: before curve start
        if (i == 0) {
            return values[0];
        }
        //boundary: after curve end
        else if (i >= values.length) {
            return values[values.length - 1];
        } else {
            //linear interpolation
            float deltaV = values[i] - values[i - 1];
            float deltaT = times[i] - times[i - 1];

            // deltaT is a float, so the ratio is not truncated. For example, times {0,100}, values
            // {0,1} and time 50 give i=1, factor 0.5 and a result of 0.5.
            float factor = (time - times[i - 1]) / deltaT;
            //interpolator.
            return values[i - 1] + deltaV * factor;
        }
    }

    public final int[] getTimes() {
        return times.clone();
    }

    public final KeyframeInterpolator setValues(float... paramArgs) {
        values = paramArgs.clone();
        return this;
    }

    public final KeyframeInterpolator setTimes(int... paramArgs) {
        times = paramArgs;
        return this;
    }
}
