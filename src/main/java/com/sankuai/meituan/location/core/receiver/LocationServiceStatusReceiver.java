/*
 * Keeps a cached flag of whether the GPS or network location provider is on, refreshed each time a
 * providers-changed broadcast arrives.
 */
package com.sankuai.meituan.location.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

/**
 * Follows the device's location switch: on a providers-changed broadcast it re-reads whether
 * any location provider is on, and notifyStatusChanged records it.
 */
public class LocationServiceStatusReceiver extends BroadcastReceiver {

    /**
     * Set by the first matching broadcast; until then notifyStatusChanged does nothing and the
     * flag stays false.
     */
    private Context context;
    /**
     * Written on the broadcast thread and read from other threads, hence volatile.
     */
    private volatile boolean locationEnabled;

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            // The application context is kept instead of the receiver's own, so holding it does
            // not pin a short-lived component.
            this.context = context.getApplicationContext();
            notifyStatusChanged(this);
        }
    }

    public static void notifyStatusChanged(LocationServiceStatusReceiver receiver) {
        if (receiver == null || receiver.context == null) {
            return;
        }
        LocationManager manager = (LocationManager) receiver.context.getSystemService(Context.LOCATION_SERVICE);
        // True when either GPS or network is on; false when the system returns no LocationManager.
        receiver.locationEnabled = manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
