/*
 * Holds two independent helpers: a connectivity check through ConnectivityManager, and a
 * process-wide byte counter that record adds to and totalBytes reads.
 */
package com.dianping.nvtunnelkit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Network availability and the bytes the tunnel sockets moved.
 */
public final class TrafficMonitor {
    /**
     * The AtomicLong keeps concurrent record calls from losing updates.
     */
    private static final AtomicLong BYTES = new AtomicLong();

    private TrafficMonitor() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A null context, a missing service, no active network, or an active network that is not
        // connected each give false.
        return info != null && info.isConnected();
    }

    public static void record(long bytes) {
        BYTES.addAndGet(bytes);
    }

    public static long totalBytes() {
        return BYTES.get();
    }
}
