/*
 * Delayed start for a ShimmerView, posted by playAfterDelay. It fails when the view has no layer,
 * no config or a zero repeat count. While layout has not configured the animator it defers the
 * start through startPending; otherwise it starts the animator and reports code 1003 or 1002
 * depending on whether one exists.
 */
package com.sankuai.waimai.irmo.widget;

import com.sankuai.waimai.foundation.utils.log.LogConfig;
import com.sankuai.waimai.irmo.render.engine.PlayCallback;

final class PlayTask implements Runnable {
    final ShimmerView view;
    final PlayCallback callback;

    PlayTask(ShimmerView view, PlayCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (view.reporter != null) {
            view.reporter.reportStep("InfiniteEngineWillPlay", 1003);
        }
        if (view.layer == null || view.config == null || view.config.repeatCount == 0) {
            ShimmerView.notifyFailure(view);
            if (callback != null) {
                callback.onResult(view.layer, false);
            }
            return;
        }
        // The callback gets true here even though the animator starts later, in setupAnimation.
        if (!view.configured) {
            int logLevel = LogConfig.level;
            view.startPending = true;
            if (callback != null) {
                callback.onResult(view.layer, true);
            }
            view.pendingTask = null;
            return;
        }
        if (view.animator != null) {
            view.playing = true;
            view.animator.start();
            if (view.reporter != null) {
                view.reporter.reportStartResult(true, 1003, 1003);
            }
        } else if (view.reporter != null) {
            view.reporter.reportStartResult(true, 1003, 1002);
        }
        if (callback != null) {
            // True only when an animator was actually started.
            callback.onResult(view.layer, view.animator != null);
        }
        view.pendingTask = null;
    }
}
