/*
 * Forwards Choreographer frame timestamps to NativeBridge as microsecond animation frames for one
 * source id; start() posts the callback, each doFrame re-posts it, and stop() ends the loop. On
 * displays of 65 Hz or more, delivery is paced to about 60 fps: frames too early for the next
 * 16.67 ms slot are skipped, and slightly early ones are delayed on a single background thread.
 * lastFrameTime marks the latest notification and is volatile because that thread also writes it.
 */
package com.meituan.android.mtc.handler;

import android.content.Context;
import android.view.Choreographer;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.AppContextHolder;
import com.meituan.android.mtc.NativeBridge;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.jarvis.ThreadPoolConfig;

import java.util.concurrent.ExecutorService;

public final class FrameThrottler implements Choreographer.FrameCallback {
    private final boolean throttleEnabled;
    @NonNull
    private final ExecutorService executor;

    @NonNull
    private final String sourceId;
    private volatile long lastFrameTime;
    private WindowManager windowManager;
    private long frameInterval;
    private boolean highRefresh;
    private int frameCount;
    private boolean stopped;

    public FrameThrottler(String sourceId) {
        this.executor = Jarvis.newSingleThreadExecutor("MGCChoreographer", ThreadPoolConfig.PRIORITY_HIGH);
        this.frameCount = 0;
        this.sourceId = sourceId;
        this.lastFrameTime = System.nanoTime();
        this.throttleEnabled = true;
        Context context = AppContextHolder.getInstance().getContext();
        this.frameInterval = 16666666L;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.updateRefreshRate();
        // Frames are not delivered until start() clears this flag and posts the callback.
        this.stopped = true;
    }

    private void updateRefreshRate() {
        float refreshRate = this.windowManager.getDefaultDisplay().getRefreshRate();
        this.frameInterval = (long) (1.0E9F / refreshRate);
        this.highRefresh = refreshRate >= 65.0F;
    }

    private void notifyFrame(long l) {
        // Converts nanoseconds to microseconds for the native side; a delayed frame records its
        // target time here, not its vsync time.
        NativeBridge.getInstance().notifyAnimationFrame(this.sourceId, l / 1000L);
        this.lastFrameTime = l;
    }

    public final void stop() {
        this.stopped = true;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public final void doFrame(final long frameTimeNanos) {
        if (this.lastFrameTime == 0L) {
            this.lastFrameTime = frameTimeNanos;
        }

        if (this.throttleEnabled) {
            // frameCount starts at 0, so the refresh rate is read on the first frame and then
            // again every 600 frames.
            if (this.frameCount % 600 == 0) {
                this.updateRefreshRate();
                this.frameCount = 0;
            }

            ++this.frameCount;
        }

        // On high refresh rate displays, frames are paced to roughly 60 fps
        if (this.highRefresh && this.throttleEnabled && this.frameInterval < 16666666L) {
            // A timestamp at or before the last notification, such as a vsync landing exactly on a
            // previously delayed target, is passed on immediately.
            if (frameTimeNanos <= this.lastFrameTime) {
                this.notifyFrame(frameTimeNanos);
            } else if (frameTimeNanos - this.lastFrameTime + this.frameInterval >= 16666666L) {
                final long delay = this.lastFrameTime + 16666666L - frameTimeNanos;
                if (delay <= 0L) {
                    this.notifyFrame(frameTimeNanos);
                } else {
                    try {
                        this.executor.execute(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    long sleepNanos = delay;
                                    Thread.sleep(sleepNanos / 1000000L, (int) (sleepNanos % 1000000L));
                                    FrameThrottler.this.notifyFrame(frameTimeNanos + delay);
                                } catch (Exception e) {
                                    FrameThrottler.this.notifyFrame(frameTimeNanos);
                                    e.toString();
                                }

                            }
                        });
                    } catch (Exception e) {
                        // If the executor rejects the task, the frame is sent unpaced.
                        this.notifyFrame(frameTimeNanos);
                        e.toString();
                    }
                }
            }
        } else {
            this.notifyFrame(frameTimeNanos);
        }

        if (!this.stopped) {
            Choreographer.getInstance().postFrameCallback(this);
        }

    }

    public final void start() {
        this.stopped = false;
        Choreographer.getInstance().postFrameCallback(this);
    }
}
