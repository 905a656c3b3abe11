/*
 * Plain data holder for one area of interest; its public fields are filled by whoever builds it,
 * and each getter returns its field unchanged, with no checks or defaults.
 */
package com.meituan.android.common.locate.model;

/**
 * An area of interest near a location.
 */
public class AOI {
    public long id;
    public double distance;
    public String name;
    public String location;
    public String type;

    public long getAoiId() {
        return id;
    }

    public double getDistance() {
        return distance;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
