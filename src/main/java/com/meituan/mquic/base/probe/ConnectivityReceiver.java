/*
 * Reacts to connectivity-change broadcasts. After skipping the delivery that the provider flagged,
 * it refreshes the provider's cached local IPv4 address and, only when the network is available,
 * asks the provider to run a new probe round.
 */
package com.meituan.mquic.base.probe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.debug.holder.a_2;
import com.meituan.mquic.base.util.NetworkUtils2;

final class ConnectivityReceiver extends BroadcastReceiver {
    final ProbeStatusProvider owner;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The broadcast delivered right after registration is skipped.
        if (this.owner.reconnectPending) {
            this.owner.reconnectPending = false;
            return;
        }

        this.owner.localIp = this.owner.getLocalIp();
        boolean isConnected = NetworkUtils2.isNetworkAvailable();
        a_2.c("ProbeStatusProvider", "connectivity state changed! isConnected: " + isConnected);

        if (!isConnected) {
            return;
        }

        // This looks up the singleton by context rather than using owner. startProbe itself
        // returns early unless probing is enabled and started.
        ProbeStatusProvider.getInstance(context).startProbe();
    }

    ConnectivityReceiver(ProbeStatusProvider owner) {
        super();
        this.owner = owner;
    }
}
