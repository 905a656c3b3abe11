/*
 * Coordinate systems with int codes; DEFAULT uses -1.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public enum CoordType {
    DEFAULT(-1),
    GCJ02(0),
    WGS84(1);

    public final int code;

    CoordType(int i) {
        this.code = i;
    }
}
