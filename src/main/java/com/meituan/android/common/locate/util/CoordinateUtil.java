package com.meituan.android.common.locate.util;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.msi.location.LocationDataProcessor;

/** Coordinate conversion of locations. */
public final class CoordinateUtil {
    private CoordinateUtil() {
    }

    /** Gives the location the GCJ-02 form of the WGS-84 point (lat, lng). */
    public static void convertFromWgs84(MtLocation location, double lat, double lng) {
        double[] gcj = LocationDataProcessor.wgs84togcj02(lng, lat);
        location.setLongitude(gcj[0]);
        location.setLatitude(gcj[1]);
        location.setCoordinateType(MtLocation.COORDINATE_GCJ02);
    }
}
