/*
 * Writes permission records and plain messages to logcat under the "privacy" tag, but only while
 * PrivacyMonitor.isLogcatEnabled() returns true.
 */
package com.meituan.android.privacy.impl;

import android.util.Log;

import com.meituan.android.privacy.impl.monitor.PrivacyMonitor;
import com.meituan.android.privacy.interfaces.monitor.PermissionMonitorRecord;

/**
 * Logs permission records through logcat when the privacy monitor allows it.
 */
public class LogUtil {
    public static final String TAG = "privacy";

    public static void log(PermissionMonitorRecord record) {
        // Null records and records marked notLog are dropped before the monitor check; the rest
        // are logged as their toString.
        if (record == null || record.notLog) {
            return;
        }
        log(record.toString());
    }

    public static void log(String msg) {
        if (PrivacyMonitor.isLogcatEnabled()) {
            Log.d(TAG, msg);
        }
    }
}
