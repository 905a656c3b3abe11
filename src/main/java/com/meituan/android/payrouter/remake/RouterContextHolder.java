/*
 * Keeps the context provider and runs one-time router setup on the first init: loading router
 * services, resetting a report sampler and registering one shared activity lifecycle listener.
 * Later init calls do nothing.
 */
package com.meituan.android.payrouter.remake;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cmic.sso.sdk.async.ReportSampler;
import com.meituan.android.payrouter.remake.router.manager.RouterManager;

public final class RouterContextHolder {

    /**
     * Null until init runs; getApplication dereferences it, so calling that earlier throws a
     * NullPointerException.
     */
    private static ContextProvider contextProvider;

    public synchronized static void init(ContextProvider provider) {
        // Only the first provider is kept, and because init is synchronized, concurrent first
        // calls run the setup once.
        if (contextProvider != null) {
            return;
        }
        contextProvider = provider;

        RouterManager.loadServices();
        ReportSampler.reset();
        // Unregistering the same singleton first keeps the listener from being registered twice on
        // the application.
        getApplication().unregisterActivityLifecycleCallbacks(ActivityLifecycleListener.InstanceHolder.INSTANCE);
        getApplication().registerActivityLifecycleCallbacks(ActivityLifecycleListener.InstanceHolder.INSTANCE);
    }

    public static Application getApplication() {
        return (Application) contextProvider.getContext().getApplicationContext();
    }

    public static boolean isSupported() {
        // Support follows the internal-test device flag.
        return com.meituan.android.paybase.utils.DeviceInfoUtils.isInternalTest();
    }

    public interface ContextProvider {
        Context getContext();
    }
    
    private static final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        /**
         * Lazy holder idiom, giving one listener instance for both the unregister and the register
         * call.
         */
        private static final class InstanceHolder {
            private static final ActivityLifecycleListener INSTANCE = new ActivityLifecycleListener();
        }

        @Override
        public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outBundle) {
        }

        @Override
        public final void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public final void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public final void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public final void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public final void onActivityDestroyed(@NonNull Activity activity) {
        }
        
    }
}
