/*
 * Mirrors LocationManager's last-known read, update requests and removal, and provider queries.
 */
package com.meituan.android.privacy.interfaces;

import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import java.util.List;

/**
 * LocationManager behind the privacy guard.
 */
public interface MtLocationManager {
    Location getLastKnownLocation(String provider);

    /**
     * minTime is in milliseconds and minDistance in meters, as on the platform. The Looper
     * overload picks the thread the listener runs on; removeUpdates takes the same listener.
     */
    void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener);

    void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper);

    void removeUpdates(LocationListener listener);

    boolean isProviderEnabled(String provider);

    List<String> getAllProviders();
}
