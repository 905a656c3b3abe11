/*
 * Cleanup hook that LifecycleObservation.unregister calls through ReleaseNotifier before disposing
 * registrations.
 */
package com.meituan.android.pay.base.utils.lifecycle;

public interface Releasable {
    void release();
}
