/*
 * Accumulates counters for one operation and renders them as a compact tagged string for
 * reporting. The volatile initialized flag ties reset() to toString(). reset() zeroes the fields
 * only after a non-null toString() has cleared the flag, so the expected order is construct,
 * count, format, then reset.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import androidx.annotation.Nullable;

import com.sankuai.meituan.mapsdk.mapcore.utils.DeviceCapabilities;

/**
 * 埋点打点记录
 */
public final class StatsRecord {
    /**
     * True while the counters hold values not yet formatted; the constructor's reset() sets it.
     */
    public volatile boolean initialized = false;
    public String detail;
    public int code;
    public int retries;
    public int errors;
    public int hits;
    public int misses;
    public int skips;
    public int statusCode;
    public int cancels;
    public int timeouts;

    public StatsRecord() {
        reset();
    }

    public final void reset() {
        // A second reset() before a non-null toString() leaves the counters untouched.
        if (initialized) {
            return;
        }

        initialized = true;

        errors = 0;
        retries = 0;
        hits = 0;
        misses = 0;
        timeouts = 0;
        cancels = 0;
        skips = 0;
        statusCode = 0;
        code = 0;
        detail = null;
    }

    public final void markSuccess() {
        // Any non-zero status makes toString() produce output even with no other counts.
        statusCode = 200;
    }

    @Nullable
    @Override
    public final String toString() {
        // hits and misses are not part of this sum, so a record holding only those formats as
        // null.
        if (errors + retries + timeouts + cancels + skips + statusCode + code == 0) {
            return null;
        }

        try {
            // The layout is
            // tag{code(detail),hits[errors,retries,timeouts,cancels,skips]misses,statusCode}, with
            // zero parts left out. For example code 5, detail x, hits 3, misses 1, errors 2 and
            // status 200 give tag{5(x),3[2]1,200}.
            final StringBuilder builder = new StringBuilder();
            builder.append(DeviceCapabilities.getTag());
            builder.append("{");
            if (code != 0) {
                builder.append(code);
                builder.append("(");
                builder.append(detail);
                builder.append(")");
                builder.append(",");
            }

            if (hits != 0 || misses != 0) {
                builder.append(hits);
                builder.append("[");
            }

            if (errors != 0) {
                builder.append(errors);
                builder.append(",");
            }

            if (retries != 0) {
                builder.append(retries);
                builder.append(",");
            }

            if (timeouts != 0) {
                builder.append(timeouts);
                builder.append(",");
            }

            if (cancels != 0) {
                builder.append(cancels);
                builder.append(",");
            }

            if (skips != 0) {
                builder.append(skips);
                builder.append(",");
            }

            if (hits != 0 || misses != 0) {
                // Drops the comma after the last bracketed counter, so 3[2, becomes 3[2 before the
                // closing bracket; with no bracketed counters the result is 3[].
                if (builder.charAt(builder.length() - 1) == ',') {
                    builder.deleteCharAt(builder.length() - 1);
                }
                builder.append("]");
                builder.append(misses);
                builder.append(",");
            }

            if (statusCode != 0) {
                builder.append(statusCode);
            }

            // Removes the trailing comma left after misses or code when statusCode is zero.
            if (builder.charAt(builder.length() - 1) == ',') {
                builder.deleteCharAt(builder.length() - 1);
            }
            builder.append("}");

            // 允许下次 reset() 清空计数
            initialized = false;

            return builder.toString();

        } catch (Exception e) {
            // On failure the flag stays true, so a later reset() does nothing.
            return null;
        }
    }
}
