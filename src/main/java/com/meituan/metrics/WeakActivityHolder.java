/*
 * Weakly holds an activity and an optional fallback object, and yields whichever one implements
 * FpsPageCallback, preferring the activity. Neither reference keeps its target from being
 * collected.
 */
package com.meituan.metrics;

import android.app.Activity;

import com.meituan.metrics.sampler.fps.FpsPageCallback;

import java.lang.ref.WeakReference;

/**
 * Activity或其他对象的弱引用代理+fallback的功能。对{@link FpsPageCallback}继承判断
 */
public final class WeakActivityHolder {

    private WeakReference<Activity> activityRef;

    private WeakReference<Object> fallbackRef;

    public WeakActivityHolder(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public final Object getTarget() {
        Activity activity = activityRef.get();
        if (activity != null && FpsPageCallback.class.isAssignableFrom(activity.getClass())) {
            return activity;
        }
        WeakReference<Object> weakReference = fallbackRef;
        // Gives null when no fallback was set or it has been collected.
        Object obj = weakReference != null ? weakReference.get() : null;
        if (obj != null && FpsPageCallback.class.isAssignableFrom(obj.getClass())) {
            return obj;
        }
        // Reached when both targets are gone or neither implements FpsPageCallback.
        return null;
    }

    public final void setFallback(Object obj) {
        this.fallbackRef = new WeakReference<>(obj);
    }
}
