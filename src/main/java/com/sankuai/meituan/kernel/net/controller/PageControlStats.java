/*
 * Holds, in a lazily created singleton, the start and end times of a control window and an entry
 * count, which NetController copies into request and response tags. isControlEnabled delegates to
 * ConcurrencyPriorityURLManager using the stored application context.
 */
package com.sankuai.meituan.kernel.net.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.kernel.net.controller.strategy.ConcurrencyPriorityURLManager;

public final class PageControlStats {
    private long startTime;
    private long endTime;
    private int count;

    private PageControlStats() {
    }

    private static volatile PageControlStats instance = null;
    /**
     * Static, and taken from the context of the first getInstance call only; later calls reuse the
     * existing instance and ignore their context.
     */
    private static Context appContext = null;

    private PageControlStats(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static PageControlStats getInstance(@NonNull Context context) {
        if (null == instance) {
            synchronized (PageControlStats.class) {
                if (null == instance) {
                    instance = new PageControlStats(context);
                }
            }
        }

        return instance;
    }

    public void incrementCount() {
        count++;
    }

    public int getCount() {
        return count;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Only writes endTime while endTime is below startTime. For example, with start 100 and end
     * 50, calling it with 120 sets end to 120 and returns true; later calls return false until
     * setStartTime moves the start past the end again.
     */
    public boolean tryEnterControl(long time) {
        if (endTime < startTime) {
            endTime = time;
            return true;
        }

        return false;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public boolean isControlEnabled() {
        return ConcurrencyPriorityURLManager.getInstance(appContext).isInControl();
    }
}
