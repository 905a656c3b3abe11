package com.meituan.android.privacy.locate.lifecycle;

/**
 * Told when the owner of a location loader goes away, so the loader stops.
 */
public interface LifecycleListener {
    void onDestroy();
}
