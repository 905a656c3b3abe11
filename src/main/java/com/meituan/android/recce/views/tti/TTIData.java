/*
 * Tracks a page's time-to-interactive state, which starts as Pending; markReported stores the time
 * and moves it to Reported, and markTimeout moves it to Timeout.
 */
package com.meituan.android.recce.views.tti;

/**
 * 页面可交互时间（TTI）的状态
 */
public class TTIData {
    public enum TTIStatus {
        Pending, Reported, Timeout
    }

    private volatile TTIStatus ttiStatus = TTIStatus.Pending;
    private volatile long ttiTime;

    public TTIStatus getTtiStatus() {
        return ttiStatus;
    }

    public void markReported(long time) {
        // The time is written before the status, so a thread that reads Reported also sees the
        // stored time.
        ttiTime = time;
        ttiStatus = TTIStatus.Reported;
    }

    public void markTimeout() {
        ttiStatus = TTIStatus.Timeout;
    }

    public long getTtiTime() {
        return ttiTime;
    }
}
