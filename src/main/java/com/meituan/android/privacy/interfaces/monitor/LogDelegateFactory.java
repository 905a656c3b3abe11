package com.meituan.android.privacy.interfaces.monitor;

/**
 * The recorders the privacy monitor installs; null until one is set.
 */
public class LogDelegateFactory {
    public static volatile LocationHistoryRecorder sLocationRecorder;
}
