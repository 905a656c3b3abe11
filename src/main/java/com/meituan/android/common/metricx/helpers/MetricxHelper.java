/*
 * Tracks whether the app is in the foreground by counting started activities. The first start
 * switches the app to foreground, and the stop that brings the count to zero switches it to
 * background; each switch calls the matching listeners once. Every activity lifecycle event is
 * also relayed to the callbacks added with register or addActivityLifecycleCallbacks, and the last
 * resumed activity is held weakly. The helper hooks into the Application only once ContextHolder
 * has an Application context, and getInstance retries that on each call, so lifecycle events
 * before then are not seen.
 */
package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App state of the metrics SDKs: counts started activities to tell foreground from background,
 * tells the listeners of each switch, and passes the activity callbacks on to the registered
 * ones. Set up on first use with the context of {@link ContextHolder}.
 */
public final class MetricxHelper implements Application.ActivityLifecycleCallbacks {
    public static final int STATE_BACKGROUND = 0;
    public static final int STATE_FOREGROUND = 1;

    public interface ForegroundListener {
        void onForeground();
    }

    public interface BackgroundListener {
        void onBackground();
    }

    /** Told when the app goes to the background. */
    public interface ObserverCallback {
        void onBackground();
    }

    private static final MetricxHelper INSTANCE = new MetricxHelper();

    private final List<Application.ActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private final List<ForegroundListener> foregroundListeners = new CopyOnWriteArrayList<>();
    private final List<BackgroundListener> backgroundListeners = new CopyOnWriteArrayList<>();
    private final List<ObserverCallback> observers = new CopyOnWriteArrayList<>();
    /**
     * Set once the helper is registered with the Application. It is checked without the lock as a
     * fast path and again inside the lock, so two threads cannot register the helper twice.
     */
    private volatile boolean registered;
    /**
     * Number of started activities that have not yet stopped; it is only changed under the
     * instance lock.
     */
    private int startedCount;
    private volatile boolean foreground;
    /**
     * Weak so that a held reference never keeps a finished activity alive; it starts empty, so
     * get() returns null.
     */
    private volatile WeakReference<Activity> resumed = new WeakReference<>(null);

    private MetricxHelper() {
    }

    public static MetricxHelper getInstance() {
        INSTANCE.ensureRegistered();
        return INSTANCE;
    }

    private void ensureRegistered() {
        if (registered) return;
        Context context = ContextHolder.getInstance().getContext();
        // A non-Application context, or no context yet, leaves registered false so that a later
        // getInstance call tries again.
        if (!(context instanceof Application)) return;
        synchronized (this) {
            if (!registered) {
                ((Application) context).registerActivityLifecycleCallbacks(this);
                registered = true;
            }
        }
    }

    public void register(Application.ActivityLifecycleCallbacks callback) {
        addActivityLifecycleCallbacks(callback);
    }

    public void addActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void registerForegroundListener(ForegroundListener listener) {
        addForegroundListener(listener, false);
    }

    public void addForegroundListener(ForegroundListener listener) {
        addForegroundListener(listener, false);
    }

    /** notifyNow: tell the listener at once when the app is in the foreground. */
    public void addForegroundListener(ForegroundListener listener, boolean notifyNow) {
        if (listener == null) return;
        if (!foregroundListeners.contains(listener)) foregroundListeners.add(listener);
        // The listener is notified even when it was already in the list; with notifyNow set while
        // the app is in the background, it is only added.
        if (notifyNow && foreground) listener.onForeground();
    }

    public void registerBackgroundListener(BackgroundListener listener) {
        addBackgroundListener(listener, false);
    }

    public void addBackgroundListener(BackgroundListener listener) {
        addBackgroundListener(listener, false);
    }

    public void addBackgroundListener(BackgroundListener listener, boolean notifyNow) {
        if (listener == null) return;
        if (!backgroundListeners.contains(listener)) backgroundListeners.add(listener);
        if (notifyNow && !foreground) listener.onBackground();
    }

    public void addObserverCallback(ObserverCallback callback, boolean notifyNow) {
        if (callback == null) return;
        if (!observers.contains(callback)) observers.add(callback);
        // Like background listeners, observers are told at once only when the app is already in
        // the background.
        if (notifyNow && !foreground) callback.onBackground();
    }

    public boolean isForeground() {
        return foreground;
    }

    public int getState() {
        return foreground ? STATE_FOREGROUND : STATE_BACKGROUND;
    }

    /** Class name of the resumed activity, or "". */
    public String getPageNickname() {
        Activity activity = resumed.get();
        return activity == null ? "" : activity.getClass().getName();
    }

    public Activity getResumedActivity() {
        return resumed.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean becameForeground;
        synchronized (this) {
            startedCount++;
            // The switch is decided under the lock, so only the start that finds foreground false
            // reports it; the listeners run after the lock is released.
            becameForeground = !foreground;
            foreground = true;
        }
        // Relayed callbacks run before the foreground listeners and already see isForeground() as
        // true.
        for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityStarted(activity);
        if (becameForeground) {
            for (ForegroundListener l : foregroundListeners) l.onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
        for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean becameBackground;
        synchronized (this) {
            // Clamped at zero: a stop whose start was never counted, such as an activity started
            // before registration, leaves the count at 0 rather than -1, so the next start makes
            // it 1.
            startedCount = Math.max(0, startedCount - 1);
            // Example: with two started activities, the first stop gives 1 and no switch; the
            // second stop gives 0 and, if the app was in the foreground, the single background
            // switch.
            becameBackground = startedCount == 0 && foreground;
            if (becameBackground) foreground = false;
        }
        for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityStopped(activity);
        if (becameBackground) {
            for (BackgroundListener l : backgroundListeners) l.onBackground();
            // Background listeners are called before observers, and both run after the relayed
            // stop callbacks.
            for (ObserverCallback o : observers) o.onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared only when the destroyed activity is the one held, so destroying
        // a background activity keeps the resumed one.
        if (resumed.get() == activity) resumed = new WeakReference<>(null);
        for (Application.ActivityLifecycleCallbacks c : callbacks) c.onActivityDestroyed(activity);
    }
}
