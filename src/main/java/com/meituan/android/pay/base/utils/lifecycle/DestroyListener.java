/*
 * Destroy callback whose instances LifecycleObservation uses to key Releasable registrations.
 */
package com.meituan.android.pay.base.utils.lifecycle;

public interface DestroyListener {
    void onDestroy();
}
