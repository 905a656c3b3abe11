package com.meituan.android.common.locate.lifecycle;

/**
 * Hears the loading lifecycle events of an owner.
 */
public interface LifecycleListener2 {
    void onEvent(LifecycleObserver.LifecycleEvent event);
}
