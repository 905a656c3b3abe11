package com.meituan.android.mrn.monitor;

import android.os.SystemClock;

/**
 * The first-screen render time of a page: from its start to the moment its first screen is drawn.
 */
public class FsRenderTimeMonitor {
    private long mStartTime = -1;
    private long mRenderTime = -1;

    public void start() {
        mStartTime = SystemClock.uptimeMillis();
        mRenderTime = -1;
    }

    public void onFirstScreenRendered() {
        if (mStartTime >= 0 && mRenderTime < 0) {
            mRenderTime = SystemClock.uptimeMillis() - mStartTime;
        }
    }

    /** The render time in ms, or -1 before the first screen was drawn. */
    public long getRenderTime() {
        return mRenderTime;
    }
}
