/*
 * Maps each screen to its running payment, so steps such as the fingerprint processor find it from
 * the screen alone. Keys are weak, and every access is synchronized on the class.
 */
package com.meituan.android.pay.utils;

import android.app.Activity;

import com.meituan.android.pay.process.PayProcess;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The payment running in each screen.
 */
public final class PayProcessUtils {

    private static final Map<Activity, PayProcess> PROCESSES = new WeakHashMap<>();

    private PayProcessUtils() {
    }

    public static synchronized void register(Activity activity, PayProcess process) {
        // A null screen or process is ignored; registering again replaces the earlier process.
        if (activity != null && process != null) {
            PROCESSES.put(activity, process);
        }
    }

    public static synchronized void unregister(Activity activity) {
        PROCESSES.remove(activity);
    }

    /** The payment of the screen, or null. */
    public static synchronized PayProcess getPayProcess(Activity activity) {
        return activity == null ? null : PROCESSES.get(activity);
    }
}
