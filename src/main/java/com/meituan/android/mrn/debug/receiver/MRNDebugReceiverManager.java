/*
 * Registers a receiver for the debug broadcast action on the application context, at most once per
 * process, and passes each received intent to a new debug manager's addDebug. The static receiver
 * field is both the registration and the guard against registering twice.
 */
package com.meituan.android.mrn.debug.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.meituan.android.mrn.debug.MRNDebugManagerImpl;

/**
 * Listens for the adb debug broadcast ("adb shell am broadcast -a com.meituan.android.mrn.debug.ADB
 * --es bundleName ... --es bundleVersion ...") and hands it to the debug manager. Registered once.
 */
public final class MRNDebugReceiverManager {
    public static final String ACTION_ADB_DEBUG = "com.meituan.android.mrn.debug.ADB";

    /**
     * Non-null means init already registered a receiver, so later calls return early.
     */
    private static BroadcastReceiver sReceiver;

    private MRNDebugReceiverManager() {
    }

    public static synchronized void init(final Context context) {
        if (context == null || sReceiver != null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A new debug manager is built for each broadcast, so this receiver keeps no state
                // between broadcasts.
                new MRNDebugManagerImpl(c.getApplicationContext()).addDebug(c, intent);
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_ADB_DEBUG);
        // From Android 13 (Tiramisu) the registration can state whether the receiver is exported.
        // RECEIVER_EXPORTED lets broadcasts sent from outside the app, such as from adb shell,
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(sReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(sReceiver, filter);
        }
    }
}
