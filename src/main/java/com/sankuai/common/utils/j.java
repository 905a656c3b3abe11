package com.sankuai.common.utils;

import android.content.Context;

/**
 * Shrunk name of NetworkUtils, kept for its callers.
 */
public class j {
    public static String c(Context context) {
        return NetworkUtils.getNetworkTypeName(context);
    }

    public static boolean h(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }
}
