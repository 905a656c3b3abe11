package com.meituan.metrics;

import android.app.Activity;

/**
 * Passes fragment visibility on to the APM SDK (ServiceLoader key
 * "metrics_fragment_lifecycle_dispatcher").
 */
public interface IMetricsFragmentLifecycleDispatcher {
    /** A fragment that wants to hear when it is shown and hidden. */
    interface FragmentListener {
        void onShowingFragment();

        void onHidingFragment();
    }

    void dispatchShowingFragment(Activity activity, Object fragment);

    void dispatchHidingFragment(Activity activity, Object fragment);
}
