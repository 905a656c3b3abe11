package com.meituan.android.privacy.interfaces.monitor;

/**
 * Told each time a location is saved to the cache.
 */
public interface LocationHistoryRecorder {
    void onLocationSaved(double latitude, double longitude);
}
