/*
 * Holds a scheduled executor and its interval and timeout futures for one Mach. onDestroy, also
 * reached on activity destroy, runs teardown on the main thread, where release detaches the timer
 * from its Mach and the lifecycle dispatcher, cancels both futures, shuts down the executor and
 * drops the callback.
 */
package com.sankuai.waimai.mach.jsv8.jsinterface.timer;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.lifecycle.EmptyLifecycleListener;
import com.sankuai.waimai.mach.lifecycle.LifecycleDispatcher;
import com.sankuai.waimai.mach.lifecycle.LifecycleObserver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public final class JsTimer extends EmptyLifecycleListener implements LifecycleObserver {
    /**
     * Static, so all timers share one handler on the main looper.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private TimerCallback listener;
    private Mach mach;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> intervalFuture;
    private ScheduledFuture<?> timeoutFuture;

    public interface TimerCallback {
    }

    private void release() {
        Mach currentMach = this.mach;
        if (currentMach != null) {
            currentMach.unregisterLifecycleObserver(this);
            this.mach = null;
        }
        LifecycleDispatcher.getInstance().removeObserver(this);
        Future<?> interval = this.intervalFuture;
        if (interval != null) {
            // cancel(true) also interrupts a task that is already running.
            interval.cancel(true);
        }
        Future<?> timeout = this.timeoutFuture;
        if (timeout != null) {
            timeout.cancel(true);
        }
        ExecutorService service = this.executor;
        if (service != null) {
            // shutdown refuses new tasks but does not wait for running ones to finish.
            service.shutdown();
        }
        this.listener = null;
    }

    @Override
    public final void onActivityDestroyed() {
        super.onActivityDestroyed();
        onDestroy();
    }

    public final void onDestroy() {
        // Until a posted release runs, getMach still returns the old Mach, so JsTimerRegistry can
        // match this timer again.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    JsTimer.this.release();
                }
            });
        } else {
            release();
        }
    }

    public final Mach getMach() {
        return this.mach;
    }
}
