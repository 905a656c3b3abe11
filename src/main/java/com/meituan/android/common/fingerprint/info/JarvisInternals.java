package com.meituan.android.common.fingerprint.info;

/**
 * A cached location handed to the fingerprint (coordinates left at 0 when the app keeps them back).
 */
public class JarvisInternals {
    public double latitude;
    public double longitude;

    public JarvisInternals() {
    }

    public JarvisInternals(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
