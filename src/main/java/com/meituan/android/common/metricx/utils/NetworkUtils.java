/*
 * Maps the active network's transports to a short type string and turns any failure into unknown.
 */
package com.meituan.android.common.metricx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * The current network type: "wifi", "mobile", "ethernet", "none" or "unknown".
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            // With no active network the capabilities are null, which is reported as none.
            if (caps == null) return "none";
            // The transports are checked in this order, so a network with both Wi-Fi and cellular
            // reports wifi; any other transport, such as Bluetooth, falls through to unknown.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "mobile";
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet";
            return "unknown";
        } catch (Exception e) {
            return "unknown";
        }
    }
}
