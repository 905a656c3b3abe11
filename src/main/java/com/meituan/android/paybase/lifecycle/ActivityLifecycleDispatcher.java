/*
 * Supplies a Lifecycle for any activity, using the activity's own when it is a LifecycleOwner. For
 * other activities it makes an ActivityLifecycleOwner, registers one shared dispatcher with the
 * Application, and keeps the owner in a static set. Each activity callback the Application reports
 * is wrapped in an action and applied to every live owner in the set. An owner turns events for
 * its own activity into lifecycle events and is removed after its destroy.
 */
package com.meituan.android.paybase.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

import rx.functions.Action1;

/**
 * 监听 {@link Application#registerActivityLifecycleCallbacks} 的封装
 */
public final class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    public static final int STATE_NONE = 0;

    ActivityLifecycleDispatcher() {
    }

    /**
     * Owners waiting for events; null or destroyed entries are removed during each pass.
     */
    private static final HashSet<SimpleActivityCallbacks> callbacks = new HashSet<>();

    /**
     * Set once the dispatcher has been added to an Application; until then each getLifecycle2 call
     * tries again.
     */
    private static boolean registered = false;

    /**
     * Removal goes through the iterator, since removing from the set directly while looping would
     * break the iteration.
     */
    private void forEachCallback(Action1<SimpleActivityCallbacks> action) {
        Iterator<SimpleActivityCallbacks> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            SimpleActivityCallbacks next = iterator.next();
            if (next == null || SimpleActivityCallbacks.isDestroyed(next)) {
                iterator.remove();
                // Skips only the removed entry; the pass goes on with the remaining callbacks.
                continue;
            }
            if (action != null) {
                action.call(next);
            }
        }
    }

    public static Lifecycle getLifecycle2(Activity activity) {
        if (activity instanceof LifecycleOwner) {
            return ((LifecycleOwner) activity).getLifecycle();
        }
        // A new owner is made on every call, so two calls for the same activity give two separate
        // lifecycles.
        ActivityLifecycleOwner owner = new ActivityLifecycleOwner(activity);
        if (!registered && activity != null) {
            Context context = activity.getApplicationContext();
            if (context instanceof Application) {
                Application application = (Application) context;
                // Removing before adding keeps the shared instance in the Application's callback
                // list at most once.
                application.unregisterActivityLifecycleCallbacks(InstanceHolder.instance);
                application.registerActivityLifecycleCallbacks(InstanceHolder.instance);
                registered = true;
            }
        }
        callbacks.add(owner);
        return owner.getLifecycle();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        forEachCallback(ActivityCreatedAction.create(activity, savedInstanceState));
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        forEachCallback(ActivityStartedAction.create(activity));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        forEachCallback(ActivityResumedAction.create(activity));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        forEachCallback(ActivityPausedAction.create(activity));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        forEachCallback(ActivityStoppedAction.create(activity));
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        forEachCallback(ActivitySaveStateAction.create(activity, outState));
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // The owner for this activity marks itself destroyed inside this pass, after its entry was
        // already checked, so it stays in the set until the sweep below.
        forEachCallback(ActivityDestroyedAction.create(activity));
        // A second pass with no action only sweeps, removing every null or destroyed entry it
        // meets.
        forEachCallback(null);
    }

    /**
     * Base callbacks with empty bodies; the started, stopped and save-state methods are final, so
     * owners only react to created, resumed, paused and destroyed.
     */
    public static class SimpleActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Set when the owner has handled its activity's destroy; forEachCallback then removes it.
         */
        private boolean destroyed = false;

        static boolean isDestroyed(SimpleActivityCallbacks callbacks) {
            return callbacks.destroyed;
        }

        public final void markDestroyed() {
            destroyed = true;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public final void onActivityStopped(Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private static final class ActivityLifecycleOwner extends SimpleActivityCallbacks implements LifecycleOwner {

        private final LifecycleRegistry registry = new LifecycleRegistry(this);
        /**
         * Held weakly so the static set does not keep the activity alive.
         */
        private final WeakReference<Activity> activityRef;

        @SuppressWarnings("WeakerAccess")
        ActivityLifecycleOwner(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (isCurrent(activity)) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            }
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            if (isCurrent(activity)) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            if (isCurrent(activity)) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            }
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            if (isCurrent(activity)) {
                // An owner made after its activity was created never saw ON_CREATE, so the
                // registry is moved to CREATED first and the destroy starts from a created state.
                if (registry.getCurrentState() == Lifecycle.State.INITIALIZED) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
                }
                registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                markDestroyed();
            }
        }

        /**
         * Compares by identity, so events for other activities are ignored.
         */
        public final boolean isCurrent(Activity activity) {
            return activityRef.get() == activity;
        }

        @NonNull
        @Override
        public final Lifecycle getLifecycle() {
            return registry;
        }
    }

    private static final class InstanceHolder {
        /**
         * Created on first access to the holder class and reused for every Application
         * registration.
         */
        private static final ActivityLifecycleDispatcher instance = new ActivityLifecycleDispatcher();
    }
}
