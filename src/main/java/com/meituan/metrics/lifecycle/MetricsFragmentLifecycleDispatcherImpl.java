/*
 * Relays fragment show and hide notifications to registered listeners through one shared
 * dispatcher. getInstance prefers an implementation found by the service loader under a fixed key
 * and otherwise creates one. Callers register listeners, and each dispatch call then loops over
 * them without passing anything on.
 */
package com.meituan.metrics.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.metrics.IMetricsFragmentLifecycleDispatcher;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.concurrent.CopyOnWriteArrayList;

public class MetricsFragmentLifecycleDispatcherImpl implements IMetricsFragmentLifecycleDispatcher {

    private static volatile MetricsFragmentLifecycleDispatcherImpl instance = null;

    @NonNull
    public static MetricsFragmentLifecycleDispatcherImpl getInstance() {
        if (instance == null) {
            for (IMetricsFragmentLifecycleDispatcher iterable : ServiceLoader.loadServices(IMetricsFragmentLifecycleDispatcher.class, "metrics_fragment_lifecycle_dispatcher")) {
                if (iterable instanceof MetricsFragmentLifecycleDispatcherImpl) {
                    instance = (MetricsFragmentLifecycleDispatcherImpl) iterable;
                    break;
                }
            }
            if (instance == null) {
                MetricxLogger.warn("MetricsFragmentLifecycleDispatcher", "find no instance from ServiceLoader, create new instance");
                instance = new MetricsFragmentLifecycleDispatcherImpl();
            }
        }
        return instance;
    }


    /**
     * Copy-on-write allows registration during a dispatch loop, because each loop iterates a
     * snapshot.
     */
    private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    public final void registerFragmentListener(@NonNull IMetricsFragmentLifecycleDispatcher.FragmentListener listener) {
        // There is no null or duplicate check, so a listener added twice is notified twice.
        this.listeners.add(listener);
    }

    @UiThread
    public final void dispatchShowingFragment(@NonNull Activity activity, @NonNull Object fragment) {

        // Each listener runs in its own try, so one that throws is logged and the rest are still
        // called; the activity and fragment are not passed to listeners.
        for (Object listener : this.listeners) {
            try {
                ((IMetricsFragmentLifecycleDispatcher.FragmentListener) listener).onShowingFragment();
            } catch (Exception e) {
                MetricxLogger.error("MetricsFragmentLifecycleDispatcher", "dispatchShowingFragment error", e);
            }
        }
    }

    @UiThread
    public final void dispatchHidingFragment(@NonNull Activity activity, @NonNull Object fragment) {

        // Listeners are isolated from each other's exceptions in the same way as in
        // dispatchShowingFragment.
        for (Object listener : this.listeners) {
            try {
                ((IMetricsFragmentLifecycleDispatcher.FragmentListener) listener).onHidingFragment();
            } catch (Exception e) {
                MetricxLogger.error("MetricsFragmentLifecycleDispatcher", "dispatchHidingFragment error", e);
            }
        }
    }

}
