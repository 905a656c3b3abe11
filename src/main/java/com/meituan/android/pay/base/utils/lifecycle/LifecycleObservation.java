/*
 * Ties cleanup objects to owners through ObservableHub. register stores a Releasable under a
 * DestroyListener, and unregister calls release on each stored Releasable before disposing the
 * owner's entries. attachActivityStarter sets an ActivityStarterImpl on an Activity under
 * ActivityMarker. That starter looks up activity results by request code in its listeners map,
 * passing the no-op listener alongside, and empties the map when the Activity's lifecycle reports
 * destroy.
 */
package com.meituan.android.pay.base.utils.lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.pay.base.define.activity.ActivityMarker;
import com.meituan.android.pay.base.define.activity.ActivityResultListener;
import com.meituan.android.pay.base.define.lifecycle.DestroyObserver;
import com.meituan.android.pay.base.utils.observable.ObservableHub;
import com.meituan.android.paybase.lifecycle.ActivityLifecycleDispatcher;

import java.util.HashMap;

public final class LifecycleObservation {

    static final class ActivityStarterImpl implements ActivityResultListener, ActivityMarker {

        public static final int DEFAULT_VALUE;
        private static final ActivityResultListener DEFAULT_LISTENER = NoOpActivityResultListener.getInstance();
        private final HashMap listeners = new HashMap();

        static {
            DEFAULT_VALUE = 0;
        }

        /**
         * Observes the Activity's lifecycle so the listener map is emptied on destroy, dropping
         * any listeners still held there.
         */
        ActivityStarterImpl(Activity activity) {
            ActivityLifecycleDispatcher.getLifecycle2(activity).addObserver(new DestroyObserver() {
                @Override
                public final void onDestroy() {
                    listeners.clear();
                }
            });
        }

        @Override
        public final void onActivityResult(int i, int i2, Intent intent) {
            com.heytap.mcssdk.f.c_2.n((ActivityResultListener) listeners.get(i), DEFAULT_LISTENER).onActivityResult(i, i2, intent);
        }
    }

    /**
     * Release runs before disposeAll, so each Releasable is notified while its registration still
     * exists; a null listener is ignored.
     */
    static void unregister(DestroyListener destroyListener) {
        if (destroyListener != null) {
            ObservableHub forObject = ObservableHub.forObject(destroyListener);
            forObject.forClass(Releasable.class).forEach(ReleaseNotifier.getInstance());
            forObject.disposeAll();
        }
    }

    /**
     * Both arguments must be non-null or nothing is stored; the listener is both the hub owner and
     * the key passed to add.
     */
    public static void register(DestroyListener destroyListener, Releasable releasable) {
        if (destroyListener != null && releasable != null) {
            ObservableHub.forObject(destroyListener)
                    .forClass(Releasable.class)
                    .add(destroyListener, releasable);
        }
    }


    /**
     * Each call builds a new ActivityStarterImpl, which adds another destroy observer to the
     * Activity's lifecycle.
     */
    public static void attachActivityStarter(Activity activity) {
        ObservableHub.forObject(activity)
                .forClass(ActivityMarker.class)
                .set(new ActivityStarterImpl(activity));
    }


}
