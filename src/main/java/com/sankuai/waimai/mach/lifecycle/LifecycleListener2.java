/*
 * Has one callback per activity lifecycle stage, each without arguments, so a listener is not told
 * which activity changed.
 */
package com.sankuai.waimai.mach.lifecycle;

/**
 * Activity lifecycle events forwarded by LifecycleDispatcher.
 */
public interface LifecycleListener2 {
    void onActivityCreated();

    void onActivityDestroyed();

    void onActivityPaused();

    void onActivityResumed();

    void onActivityStarted();

    void onActivityStopped();
}
