/*
 * Reports whether the device is on Wi-Fi, on another network or offline, through one shared
 * instance that asks the connectivity service again on each call.
 */
package com.sankuai.waimai.mach.manager_new.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.android.singleton.ContextSingleton;

/**
 * Device facts that go into Mach's requests.
 */
public final class CommonInfoProvider {

    private static final CommonInfoProvider INSTANCE = new CommonInfoProvider();

    public static CommonInfoProvider getInstance() {
        return INSTANCE;
    }

    /** "wifi", "mobile", or "none" without a connection. */
    public String getNetworkType() {
        Context context = ContextSingleton.getInstance();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing context, a missing service, no active network and a network that exists but is
        // not connected all give "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, such as ethernet or bluetooth, is reported as
        // "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
