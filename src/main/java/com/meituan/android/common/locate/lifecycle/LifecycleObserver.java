/*
 * Base type for observers that accept LifecycleListener registrations and carry the pair of
 * loading events they dispatch.
 */
package com.meituan.android.common.locate.lifecycle;

import androidx.annotation.NonNull;

public abstract class LifecycleObserver {
    public abstract void addListener(@NonNull LifecycleListener listener);

    /**
     * Both constants mark the start or stop of a loading phase, not Android activity states.
     */
    public enum LifecycleEvent {
        ON_START_LOADING,
        ON_STOP_LOADING,
    }
}
