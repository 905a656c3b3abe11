/*
 * Holds the coordinate, accuracy, provider, coordinate type and time fields of a location answer.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The coordinates part of a location answer.
 */
@MsiSupport
public class BaseLocationResponse {
    public double latitude;
    public double longitude;
    public float speed;
    public float accuracy;
    public double altitude;
    public float verticalAccuracy;
    public float horizontalAccuracy;
    public String provider;
    public String type;
    /**
     * Boxed Long, so a missing time stays null instead of becoming 0.
     */
    public Long mtTimestamp;
    public Long _mtGotTimestamp;

    public BaseLocationResponse() {
    }

    /**
     * Copies the fields one by one from a MsiLocation, which must not be null; direction and the
     * address fields are not taken.
     */
    public BaseLocationResponse(MsiLocation location) {
        latitude = location.latitude;
        longitude = location.longitude;
        speed = location.speed;
        accuracy = location.accuracy;
        altitude = location.altitude;
        verticalAccuracy = location.verticalAccuracy;
        horizontalAccuracy = location.horizontalAccuracy;
        provider = location.provider;
        type = location.type;
        mtTimestamp = location.mtTimestamp;
        _mtGotTimestamp = location._mtGotTimestamp;
    }
}
