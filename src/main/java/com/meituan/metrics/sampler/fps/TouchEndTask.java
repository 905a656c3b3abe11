/*
 * Runnable that forwards a captured activity and motion event to the sampler's touch-end handling,
 * so the end of a touch is processed on whichever thread later runs the task.
 */
package com.meituan.metrics.sampler.fps;

import android.app.Activity;
import android.view.MotionEvent;

public final class TouchEndTask implements Runnable {
    public final FpsSampler.TouchCallback callback;
    public final Activity activity;
    public final MotionEvent event;

    @Override
    public final void run() {
        FpsSampler.TouchCallback touchCallback = this.callback;
        Activity activity = this.activity;
        MotionEvent motionEvent = this.event;
        FpsSampler.dispatchTouchEnd(touchCallback.sampler, activity, motionEvent);
    }

    /**
     * The event reference is kept as passed and is read only when the task runs.
     */
    public TouchEndTask(FpsSampler.TouchCallback touchCallback, Activity activity, MotionEvent motionEvent) {
        this.callback = touchCallback;
        this.activity = activity;
        this.event = motionEvent;
    }
}
