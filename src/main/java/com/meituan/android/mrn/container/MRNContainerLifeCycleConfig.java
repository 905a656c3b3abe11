/*
 * Carries one flag telling whether view lifecycle events may be sent.
 */
package com.meituan.android.mrn.container;

public class MRNContainerLifeCycleConfig {
    public boolean canSendViewLifeCycle;
}
