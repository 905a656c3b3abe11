/*
 * Wraps each bound layer in its own ShimmerView and keeps these views in widgets, so each
 * lifecycle call fans out over the list. pause, resume, play and stop are posted to the main
 * thread through MainThread2, while prepare and release run on the calling thread. When no widgets
 * exist, applyParams reports an error event through the container instead of playing anything.
 */
package com.sankuai.waimai.irmo.render.engine;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dianping.base.push.pushservice.PushUtils;
import com.meituan.android.singleton.ContextHolder;
import com.sankuai.waimai.foundation.utils.MainThread2;
import com.sankuai.waimai.foundation.utils.log.LogConfig;
import com.sankuai.waimai.irmo.render.EngineReporter;
import com.sankuai.waimai.irmo.render.EffectRenderer;
import com.sankuai.waimai.irmo.render.EngineStartCallback;
import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;
import com.sankuai.waimai.irmo.render.monitor.MonitorEvent;
import com.sankuai.waimai.irmo.widget.ShimmerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WidgetListEngine extends BaseRenderEngine {

    /**
     * Builds a MonitorEvent carrying the effect type and a fixed message and reports it through
     * the container; it does nothing when there is no container.
     */
    private void showEmptyError() {
        if (container == null || TextUtils.isEmpty("views is empty when when starting.")) {
            return;
        }
        EngineReporter engineReporter = container;
        MonitorEvent.EventBuilder eventBuilder = new MonitorEvent.EventBuilder();
        eventBuilder.setEffect(effectType);
        eventBuilder.setMessage("views is empty when when starting.");
        engineReporter.reportError(eventBuilder.build(), true);
        int logLevel = LogConfig.level;
    }

    @Override
    public final void bindLayer(@NonNull LayerConfig layerConfig, View view) {
        // Each bind adds another ShimmerView, so repeated binds accumulate views rather than
        // replacing them.
        super.bindLayer(layerConfig, view);
        ShimmerView shimmerView = new ShimmerView(ContextHolder.getContext());
        // Each view reports through the same container and sends events to the same listener as
        // this engine.
        shimmerView.setReporter(container);
        shimmerView.setEventCallback(eventListener);
        shimmerView.bindLayer(layerConfig);
        // The list is created on the first bind. Before that, widgets is null and getViews returns
        // an empty list.
        if (widgets == null) {
            widgets = new ArrayList();
        }
        widgets.add(shimmerView);
    }

    @Override
    public final void prepare() {
        if (PushUtils.isEmpty(widgets)) {
            return;
        }
        Iterator it = widgets.iterator();
        while (it.hasNext()) {
            ShimmerView shimmerView = (ShimmerView) it.next();
            shimmerView.waitForLayout();
        }
    }

    public WidgetListEngine(EffectRenderer engineEventListener, EngineReporter engineReporter, EngineStartCallback renderSession) {
        super(engineEventListener, engineReporter, renderSession);
    }

    @Override
    @NonNull
    public final List<? extends View> getViews() {
        if (widgets == null) {
            // Returns a new empty list on each call, so adding to it does not affect the engine.
            return new ArrayList<View>();
        }
        return widgets;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onPause() {
        if (PushUtils.isEmpty(widgets)) {
            return;
        }
        MainThread2.runOnMainThread(new Runnable() {

            @Override
            public final void run() {
                Iterator it = widgets.iterator();
                while (it.hasNext()) {
                    ShimmerView shimmerView = (ShimmerView) it.next();
                    shimmerView.pause();
                }
            }
        });
    }

    @Override
    public final void onResume() {
        if (PushUtils.isEmpty(widgets)) {
            return;
        }
        MainThread2.runOnMainThread(new Runnable() {

            @Override
            public final void run() {
                Iterator it = widgets.iterator();
                while (it.hasNext()) {
                    ShimmerView shimmerView = (ShimmerView) it.next();
                    shimmerView.resume();
                }
            }
        });
    }

    @Override
    public final void onActivityPaused() {
    }

    @Override
    public final void onActivityResumed() {
    }

    @Override
    public final void applyParams(final EngineParams engineStartCallback) {
        if (PushUtils.isEmpty(widgets)) {
            showEmptyError();
            return;
        }
        MainThread2.runOnMainThread(new Runnable() {

            @Override
            public final void run() {
                // Checked again inside the task because release can clear the list after the task
                // is posted but before it runs.
                if (PushUtils.isEmpty(widgets)) {
                    showEmptyError();
                    return;
                }
                Iterator it = widgets.iterator();
                while (it.hasNext()) {
                    ShimmerView shimmerView = (ShimmerView) it.next();
                    EffectRenderer listener = eventListener;
                    // Every widget receives the same start callback.
                    shimmerView.playAfterDelay(engineStartCallback);
                }
            }
        });
    }

    @Override
    public final void onStop() {
        if (PushUtils.isEmpty(widgets)) {
            return;
        }
        MainThread2.runOnMainThread(new Runnable() {

            @Override
            public final void run() {
                Iterator it = widgets.iterator();
                while (it.hasNext()) {
                    ShimmerView shimmerView = (ShimmerView) it.next();
                    // Marks each view as canceled before cancelling it.
                    shimmerView.setCanceled(true);
                    shimmerView.cancel();
                }
            }
        });
    }

    @Override
    public final void release() {
        if (PushUtils.isEmpty(widgets)) {
            return;
        }
        // Releases every view and clears the list before the base release; with no widgets, the
        // method returns without calling super.release.
        Iterator it = widgets.iterator();
        while (it.hasNext()) {
            ((ShimmerView) it.next()).release();
        }
        widgets.clear();
        super.release();
    }

    /**
     * Stays null until the first bindLayer; it holds ShimmerView instances only.
     */
    private ArrayList widgets;
}
