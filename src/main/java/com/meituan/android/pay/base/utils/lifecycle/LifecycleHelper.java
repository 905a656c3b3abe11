/*
 * Public entry that releases and disposes everything registered against a DestroyListener.
 */
package com.meituan.android.pay.base.utils.lifecycle;

public final class LifecycleHelper {
    public static void unregisterFrom(DestroyListener destroyListener) {
        LifecycleObservation.unregister(destroyListener);
    }
}
