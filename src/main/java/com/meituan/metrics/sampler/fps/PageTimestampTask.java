/*
 * Runnable that passes a timestamp fixed at construction to the sampler behind a timestamp
 * callback, so the page gets the creation time rather than the run time.
 */
package com.meituan.metrics.sampler.fps;

public final class PageTimestampTask implements Runnable {
    public final FpsSampler.TimestampCallback callback;
    public final long timestamp;


    @Override
    public final void run() {
        FpsSampler.TimestampCallback timestampCallback = this.callback;
        long time = this.timestamp;
        FpsSampler.setPageTimestamp(timestampCallback.sampler, time);
    }

    public PageTimestampTask(FpsSampler.TimestampCallback timestampCallback, long timestamp) {
        this.callback = timestampCallback;
        this.timestamp = timestamp;
    }
}
