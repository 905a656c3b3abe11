/*
 * Keeps the application context and answers whether the active network is available, returning
 * false whenever any step of the lookup fails.
 */
package com.meituan.mquic.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils2 {

    @SuppressLint({"StaticFieldLeak"})
    private static Context appContext;

    /**
     * Only the first call stores a context, and it stores the application context rather than the
     * one passed in.
     */
    public static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager;
            try {
                connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                com.facebook.debug.holder.a_2.d(e);
                // A null manager makes the next call throw, and the outer catch turns that into
                // false. Before init, appContext is null and the same path also returns false.
                connectivityManager = null;
            }
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                return activeNetInfo.isAvailable();
            }
        } catch (Exception e) {
            com.facebook.debug.holder.a_2.d(e);
        }
        return false;
    }
}
