/*
 * A read-only view of one location fix: position, altitude, accuracy, bearing and speed.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public interface LocationData {
    float getAccuracy();

    double getAltitude();

    float getBearing();

    double getLatitude();

    double getLongitude();

    float getSpeed();
}
