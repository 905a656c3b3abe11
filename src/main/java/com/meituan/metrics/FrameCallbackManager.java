/*
 * Singleton that keeps a Choreographer frame callback looping while the app is in the foreground,
 * and passes each frame time to the registered FrameListeners. The constructor posts its setup to
 * the main thread. There, ready is set and the background and foreground listeners are registered
 * only once a Choreographer is obtained. onForeground posts a callback, and doFrame notifies
 * listeners and re-posts itself while foreground and ready both hold, so after onBackground at
 * most one more pending frame is delivered. The latest frame time stays readable from any thread.
 */
package com.meituan.metrics;

import android.view.Choreographer;

import com.meituan.android.common.metricx.helpers.MainThreadPoster;
import com.meituan.android.common.metricx.helpers.MetricxHelper;
import com.meituan.android.common.metricx.utils.MetricxLogger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 提供帧回调管理
 */
public final class FrameCallbackManager implements Choreographer.FrameCallback, MetricxHelper.BackgroundListener,
        MetricxHelper.ForegroundListener {
    private static volatile FrameCallbackManager instance = null;
    private Choreographer choreographer;
    /**
     * Stays false if Choreographer could not be obtained, so every postFrameCallback is skipped
     * and a null choreographer is never used.
     */
    private boolean ready = false;
    private boolean foreground;
    private CopyOnWriteArrayList<FrameListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Nanosecond frame timestamp written on the main thread; volatile so other threads read the
     * latest value.
     */
    private static volatile long lastFrameTime;

    public interface FrameListener {
        void doFrame(long frameTimeNanos);
    }

    /**
     * Double-checked locking: instance is volatile, so no thread sees a partly built object.
     */
    public static FrameCallbackManager getInstance() {
        if (instance == null) {
            synchronized (FrameCallbackManager.class) {
                if (instance == null) {
                    instance = new FrameCallbackManager();
                }
            }
        }
        return instance;
    }

    public static long getLastFrameTime() {
        return lastFrameTime;
    }

    private FrameCallbackManager() {
        MainThreadPoster.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    choreographer = Choreographer.getInstance();
                } catch (Throwable e) {
                    MetricxLogger.logThrowable("Metricx", "MetricsFrameCallbackManager <init> failed, return!", e);
                }
                if (choreographer == null) {
                    return;
                }
                ready = true;
                foreground = MetricxHelper.getInstance().isForeground();
                MetricxHelper.getInstance().addBackgroundListener(FrameCallbackManager.this);
                MetricxHelper.getInstance().addForegroundListener(FrameCallbackManager.this);
            }
        });
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        lastFrameTime = frameTimeNanos;
        for (FrameListener listener : listeners) {
            listener.doFrame(frameTimeNanos);
        }
        if (foreground && ready) {
            choreographer.postFrameCallback(this);
        }
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onBackground() {
        foreground = false;
    }

    @Override
    public void onForeground() {
        foreground = true;
        if (ready) {
            choreographer.postFrameCallback(this);
        }
    }

    public void addListener(FrameListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(FrameListener listener) {
        listeners.remove(listener);
    }
}
