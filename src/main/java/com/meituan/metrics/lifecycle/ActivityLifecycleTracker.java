/*
 * Tracks Activity lifecycle across the whole app as a lazily created singleton. It keeps a session
 * id, a count of Activities in the session, and weak references to the current Activity and to a
 * recorded fragment. register() hooks it once into the helper's lifecycle, foreground and observer
 * callbacks; after that, created, destroyed, paused, resumed and stopped events are relayed to the
 * registered LifecycleListeners. The foreground and background callbacks together decide when a
 * new session id is generated and the count is reset.
 */
package com.meituan.metrics.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.metricx.helpers.MetricxHelper;
import com.meituan.metrics.sampler.SamplerManager;
import com.meituan.metrics.sys.SystemTracker;
import com.meituan.metrics.util.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityLifecycleTracker
        implements Application.ActivityLifecycleCallbacks, MetricxHelper.ForegroundListener, MetricxHelper.ObserverCallback {

    public static String sessionTag = "";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ActivityLifecycleTracker instance;
    /**
     * session id
     */
    private String sessionId;
    /**
     * 退到后台的时间
     */
    private long backgroundTime;
    /**
     * onActivityCreated 时置为 true，紧随其后的 onActivityStarted 不再重复计数
     */
    private boolean firstStart = false;
    /**
     * 当前的Activity id
     */
    private int activityCount = -1;
    /**
     * Starts as a reference holding null rather than as null, but onActivityStopped may set it to
     * null, so readers must check both.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private WeakReference<Object> fragmentRef;
    /**
     * Copy-on-write lets listeners be added or removed while a callback loop runs, because each
     * loop walks a snapshot.
     */
    private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    //保证只会注册一次
    private boolean observing = false;

    /**
     * Prefers the sampler's page context for the Activity and falls back to the recorded fragment,
     * which may be null or already collected.
     */
    public final Object getPageContext(Activity activity) {
        Object result = activity != null ? SamplerManager.getInstance().getPageContext(activity) : null;
        if (result != null) {
            return result;
        }

        return fragmentRef == null ? null : fragmentRef.get();
    }

    /**
     * The unlocked first check avoids locking once the instance exists; the second check inside
     * the lock stops two threads from both constructing one.
     */
    public static ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleTracker.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleTracker();
                }
            }
        }
        return instance;
    }

    private ActivityLifecycleTracker() {
        // sessionId is always empty on a fresh instance, so this always creates a new random id.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
        }
    }

    /**
     * The observing flag makes repeated calls do nothing after the first registration.
     */
    public final void register() {
        if (!observing) {
            MetricxHelper.getInstance().addActivityLifecycleCallbacks(this);
            MetricxHelper.getInstance().addForegroundListener(this, false);
            MetricxHelper.getInstance().addObserverCallback(this, false);
            observing = true;
        }
    }

    public final void setFragment(Object fragment) {
        // Accepts both the framework and the androidx Fragment types; any other object leaves the
        // previous reference unchanged.
        if (fragment instanceof Fragment || fragment instanceof androidx.fragment.app.Fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A creation and the onActivityStarted that follows it count once: this increments and
        // sets firstStart, and the start then only clears the flag. Starting from -1, the first
        // Activity brings the count to 0.
        activityCount++;
        firstStart = true;
        SystemTracker.getInstance().onActivityCreate();
        if (activity != null) {
            if (this.listeners != null && this.listeners.size() > 0) {
                Iterator iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    LifecycleListener listener = (LifecycleListener) iterator.next();
                    listener.onActivityCreate(activity);
                }
            }

        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            if (this.listeners != null && this.listeners.size() > 0) {
                Iterator iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    LifecycleListener listener = (LifecycleListener) iterator.next();
                    listener.onActivityDestroyed(activity);
                }

            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (this.listeners != null && this.listeners.size() > 0) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                LifecycleListener listener = (LifecycleListener) iterator.next();
                listener.onActivityPaused(activity);
            }

        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (this.listeners != null && this.listeners.size() > 0) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                LifecycleListener listener = (LifecycleListener) iterator.next();
                listener.onActivityResumed(activity);
            }

        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // A start with no creation before it, such as returning to a stopped Activity, increments
        // the count here instead.
        if (!firstStart) {
            activityCount++;
        } else {
            firstStart = false;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (this.listeners != null && this.listeners.size() > 0) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                LifecycleListener listener = (LifecycleListener) iterator.next();
                listener.onActivityStopped(activity);
            }

        }

        // Clears the reference only if the stopped Activity is still the current one, so a stop
        // that arrives after a newer Activity started keeps the newer reference.
        if (activityRef != null && activityRef.get() == activity) {
            activityRef = null;
        }
    }

    @Override
    public final void onForeground() {
        // 在后台超过30秒后回到前台时重新生成session
        if (TextUtils.isEmpty(sessionId) || (backgroundTime > 0 && TimeUtil.currentTimeMillisSNTP() - backgroundTime > 30000L)) {
            // Example: backgrounded at 100,000 ms and foregrounded at 131,000 gives 31,000 >
            // 30,000, so a new id is made and the count returns to -1; at 129,000 the session
            // continues. A backgroundTime of 0 never triggers this.
            sessionId = UUID.randomUUID().toString();
            //重置Activity个数
            activityCount = -1;
        }
    }

    @Override
    public final void onBackground() {
        // Uses the same SNTP-corrected clock that onForeground compares against.
        backgroundTime = TimeUtil.currentTimeMillisSNTP();
    }

    /**
     * 清除记录的fragment
     */
    public final void clearFragment() {
        fragmentRef = null;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final int getActivityCount() {
        return this.activityCount;
    }

    /**
     * A null listener is ignored; the same listener added twice is notified twice.
     */
    public final void addListener(LifecycleListener listener) {
        if (listener == null) {
            return;
        }

        if (this.listeners != null) {
            this.listeners.add(listener);
        }

    }

    /**
     * Removes only one occurrence if the listener was added more than once.
     */
    public final void removeListener(LifecycleListener listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
        }

    }
}
