package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;

import com.sankuai.common.utils.NetworkUtils;

final class NetworkChecker {

    /**
     * GLOBAL_OFF refuses, and WIFI_ONLY needs a Wi-Fi connection. All other values, including
     * unknown ones, return true.
     */
    static boolean isNetworkAllowed(Context context, int networkType) {

        boolean allow = true;
        switch (networkType) {
            case NetworkTypes.GLOBAL_OFF:
                allow = false;
                break;
            case NetworkTypes.ALL:
                break;
            case NetworkTypes.WIFI_ONLY:
                allow = NetworkUtils.isWifiConnected(context);
                break;
            default:
                break;
        }
        return allow;
    }
}
