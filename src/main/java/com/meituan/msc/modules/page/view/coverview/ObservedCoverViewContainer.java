/*
 * Extends the two-layer cover view container with coalesced change notifications and optional
 * touch interception. Change signals from callout views reach the observer, which keeps at most
 * one delayed call to the registered callback queued at a time. routeView wires each new callout
 * view to the callback and records whether any of them needs touches. onInterceptTouchEvent reads
 * that flag when interception is enabled.
 */
package com.meituan.msc.modules.page.view.coverview;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msc.common.executor.ExecutorHelper;
import com.meituan.msc.modules.api.msi.components.coverview.CoverViewListener;
import com.meituan.msc.modules.api.msi.components.coverview.CustomCallOutView;
import com.meituan.msc.modules.page.view.PageChildView;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * 对 view 的改变进行监听和延迟更新。
 * 类似 android 的 choreographer 来使更新延迟进行，避免短时间内的无意义多次更新。
 */
public final class ObservedCoverViewContainer extends CoverViewContainer {
    /**
     * Listener that finally receives the coalesced updates; while it is null, no update is
     * scheduled.
     */
    CoverViewListener callback;
    /**
     * Non-null while a delayed update is queued, and cleared by the queued runnable itself.
     */
    Runnable pendingUpdate;

    CoverViewListener observer = new CoverViewListener() {
        @Override
        public final void onUpdate() {
            // Drops the signal if one is already queued or no callback is set, so ten onUpdate
            // calls within 100 ms yield a single callback.
            if (ObservedCoverViewContainer.this.pendingUpdate != null || ObservedCoverViewContainer.this.callback == null) {
                return;
            }
            ExecutorHelper.postDelayed(pendingUpdate = new Runnable() {
                @Override
                public final void run() {
                    SystemClock.elapsedRealtime();
                    // Cleared before the callback runs, so signals raised during or after it
                    // schedule a new round.
                    pendingUpdate = null;
                    // The callback is read at run time, so one replaced or cleared during the 100
                    // ms wait decides what runs.
                    CoverViewListener coverViewListener = ObservedCoverViewContainer.this.callback;
                    if (coverViewListener != null) {
                        coverViewListener.onUpdate();
                    }
                    SystemClock.elapsedRealtime();
                    MSCLogger.reportUpdate();
                }
            }, 100L);
        }
    };

    private boolean interceptEnabled = false;

    /**
     * Sticky: once any routed callout view needs touch events, this stays true for the container's
     * lifetime.
     */
    private boolean inputActive = false;

    public ObservedCoverViewContainer(Context context) {
        super(context);
    }

    private void setUpdateUpdateObserverInUpdateApiViewUI(PageChildView pageView) {
        CustomCallOutView c = pageView.getCustomCallOutView();
        if (c != null) {
            c.setCoverViewListener(observer);
        }
    }

    @Override
    public final boolean routeView(View view, JsonObject jSONObject) {
        if (view instanceof CustomCallOutView) {
            CustomCallOutView customCallOutView = (CustomCallOutView) view;
            // Newly routed callout views get the callback directly, while views passed through
            // updateView get the coalescing observer.
            customCallOutView.setCoverViewListener(callback);
            inputActive = inputActive || customCallOutView.needsTouchEvents();
        }
        return super.routeView(view, jSONObject);
    }

    @Override
    public final void updateView(PageChildView pageView, JsonObject jSONObject) {
        super.updateView(pageView, jSONObject);
        setUpdateUpdateObserverInUpdateApiViewUI(pageView);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (interceptEnabled) {
            // Claims the gesture at ACTION_DOWN only when interception is enabled and no routed
            // callout view needs touches, so children see none of the following events.
            if (!inputActive && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
        }

        return super.onInterceptTouchEvent(motionEvent);
    }


    /**
     * Returns this for chaining, and must be set before any update can be scheduled.
     */
    public final ObservedCoverViewContainer setCallback(CoverViewListener coverViewListener) {
        this.callback = coverViewListener;
        return this;
    }

    public void setInterceptTouchEvent(boolean enable) {
        interceptEnabled = enable;
    }
}
