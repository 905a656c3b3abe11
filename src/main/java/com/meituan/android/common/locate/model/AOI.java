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

    public double a() {
        return distance;
    }

    public long c() {
        return id;
    }

    public String d() {
        return location;
    }

    public String f() {
        return name;
    }

    public String g() {
        return type;
    }
}
