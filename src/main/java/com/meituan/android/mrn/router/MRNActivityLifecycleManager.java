/*
 * Tracks the app's Activities through the Application's lifecycle callbacks, holding each one
 * weakly so that the list never keeps a destroyed Activity alive. onActivityCreated appends, so
 * the newest entry is last, and onActivityDestroyed removes. The readers prune cleared references
 * before they answer. Every method that touches the list is synchronized on the single shared
 * instance, so callbacks and readers on different threads see a consistent list.
 */
package com.meituan.android.mrn.router;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's live Activities in creation order (the top one last), kept from the Application's lifecycle
 * callbacks once registered.
 */
public class MRNActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final MRNActivityLifecycleManager INSTANCE = new MRNActivityLifecycleManager();

    private final ArrayList<WeakReference<Activity>> mActivities = new ArrayList<>();
    /**
     * Set after the first register call, so repeated calls with any Application add the callbacks
     * only once.
     */
    private boolean mRegistered;

    public static MRNActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Application application) {
        if (!mRegistered) {
            application.registerActivityLifecycleCallbacks(this);
            mRegistered = true;
        }
    }

    /** A copy of the list of live Activities, oldest first. */
    public synchronized List<WeakReference<Activity>> getActivityList() {
        prune();
        return new ArrayList<>(mActivities);
    }

    public synchronized Activity getTopActivity() {
        prune();
        // Scans from the newest entry backwards, so the most recently created usable Activity
        // wins.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i).get();
            // A finishing Activity is skipped, and the next older one is tried; null results when
            // none remains.
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    private void prune() {
        Iterator<WeakReference<Activity>> it = mActivities.iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Besides the destroyed Activity, this pass also drops any references the garbage
        // collector has already cleared.
        Iterator<WeakReference<Activity>> it = mActivities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }
}
