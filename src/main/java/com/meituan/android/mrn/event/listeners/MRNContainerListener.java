package com.meituan.android.mrn.event.listeners;

/**
 * A container listener that ignores the events it does not override.
 */
public abstract class MRNContainerListener implements IMRNContainerListener {
    @Override
    public void onContainerWillCreate(WillCreateEventObject event) {
    }

    @Override
    public void onContainerWillRelease(WillReleaseEventObject event) {
    }
}
