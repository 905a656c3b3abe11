/*
 * Callable that builds a frame-metrics listener for one window, stores it in the sampler's
 * frameListener field and registers it on the sampler's frameHandler.
 */
package com.meituan.metrics.sampler.fps;

import android.os.Build;
import android.view.Window;

import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

final class FrameListenerRegistrar implements Callable {

    /**
     * Held weakly so a pending task does not keep the window alive; if the window is gone, call
     * does nothing and returns null.
     */
    private final WeakReference<Window> windowRef;

    final FpsSampler sampler;

    /**
     * Window.addOnFrameMetricsAvailableListener exists only from API level 24.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public final Object call() throws Exception {
        Window window = this.windowRef.get();
        if (window != null) {
            this.sampler.frameListener = this.sampler.new FrameMetricsListener(window);
            window.addOnFrameMetricsAvailableListener((FpsSampler.FrameMetricsListener) this.sampler.frameListener, this.sampler.frameHandler);
        }
        return null;
    }

    FrameListenerRegistrar(FpsSampler fpsSampler, Window window) {
        this.sampler = fpsSampler;
        this.windowRef = new WeakReference<>(window);
    }
}
