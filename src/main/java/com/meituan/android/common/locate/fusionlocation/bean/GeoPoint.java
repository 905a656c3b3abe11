/*
 * Gson-mapped point holding latitude, longitude, accuracy and a coordinate type string, read
 * through getters after deserialization.
 */
package com.meituan.android.common.locate.fusionlocation.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public final class GeoPoint {
    @SerializedName("accuracy")
    private int accuracy = Integer.MIN_VALUE;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("type")
    private String type = "";

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final int getAccuracy() {
        return this.accuracy;
    }

    public final int getCoordinateSystem() {
        // Only an exact, case-sensitive "WGS84" gives 0; null, "" or "wgs84" give 1.
        return (this.type == null || !TextUtils.equals(this.type, "WGS84")) ? 1 : 0;
    }
}
