package com.meituan.android.common.locate.lifecycle;

/**
 * Hears the loading lifecycle events of an owner.
 */
public interface LifecycleListener {
    void onEvent(LifecycleObserver.LifecycleEvent event);
}
