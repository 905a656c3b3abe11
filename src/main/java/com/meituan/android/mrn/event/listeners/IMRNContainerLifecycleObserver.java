package com.meituan.android.mrn.event.listeners;

import com.meituan.android.mrn.event.MRNContainerLifecycle;
import com.meituan.android.mrn.event.MRNContainerLifecycleParams;

/**
 * Observes the lifecycle of MRN containers; registered in the ServiceLoader or on MRNContainerLifeCycleManager.
 */
public interface IMRNContainerLifecycleObserver {
    void onEvent(MRNContainerLifecycle lifecycle, MRNContainerLifecycleParams params);
}
