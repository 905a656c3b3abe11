package com.meituan.android.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Empties the HTTP DNS caches when the network changes: answers belong to the network they were
 * asked on.
 */
public final class NetworkStateReceiver extends BroadcastReceiver {
    private static final AtomicBoolean REGISTERED = new AtomicBoolean();

    public static void initNetworkStateReceiver(Context context) {
        if (REGISTERED.compareAndSet(false, true)) {
            context.getApplicationContext().registerReceiver(new NetworkStateReceiver(),
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JarvisInternals.clearAll();
    }
}
