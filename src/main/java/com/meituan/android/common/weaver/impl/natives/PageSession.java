package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.meituan.android.common.weaver.impl.utils.FFPTopPageImpl;
import com.meituan.android.common.weaver.interfaces.payload.FFPUtil;

/**
 * Watches one page visit for its first paint: from start, the page's view tree is checked every
 * {@link #CHECK_INTERVAL_MS}; the first check that finds it stable (its layout stopped moving) sets
 * the stable time. The watch ends there, or after duration ms without a stable tree.
 */
public final class PageSession {
    static final long CHECK_INTERVAL_MS = 50;

    final Activity activity;
    final PagePathHelper helper;
    public int duration;
    private final ViewImpactTracker tracker = new ViewImpactTracker();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    private long stableTime = -1;
    private boolean finished;
    private final Runnable check = this::check;

    public PageSession(Activity activity, PagePathHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    public void start() {
        startTime = FFPUtil.now();
        FFPTopPageImpl.topPage = FFPUtil.getPageKey(activity);
        tracker.setPathHelper(helper);
        tracker.setStartPoint(startTime);
        handler.postDelayed(check, CHECK_INTERVAL_MS);
    }

    private void check() {
        if (finished) return;
        View root = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        long now = FFPUtil.now();
        if (root != null && tracker.checkStable(root)) {
            stableTime = now;
            stop();
            return;
        }
        if (now - startTime >= duration) {
            stop();
            return;
        }
        handler.postDelayed(check, CHECK_INTERVAL_MS);
    }

    public void stop() {
        finished = true;
        handler.removeCallbacks(check);
    }

    public boolean isFinished() {
        return finished;
    }

    /** Uptime (ms) at which the page was found stable, -1 when not (yet). */
    public long getStableTime() {
        return stableTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public ViewImpactTracker getTracker() {
        return tracker;
    }
}
