/*
 * Converts between latitude/longitude and spherical Mercator plane coordinates scaled by the
 * constant 4.0074155889191404E7, with toPoint and toLatLng as inverses of each other.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.PointD;

public final class MercatorProjection {
    public static final MercatorProjection INSTANCE = new MercatorProjection();

    // 墨卡托投影平面坐标 -> 经纬度
    public final LatLng toLatLng(PointD pointD) {
        // Normalises back to the 0..1 range; x 0.5 gives longitude 0, and y 0.5 gives latitude 90
        // minus 2·atan(1) in degrees, which is 0.
        double x = pointD.x / 4.0074155889191404E7d;
        double y = pointD.y / 4.0074155889191404E7d;

        double latitude = 90.0d - Math.toDegrees(Math.atan(Math.exp(-(0.5d - y) * 2.0d * 3.141592653589793d)) * 2.0d);

        double longitude = (x - 0.5d) * 360.0d;

        return new LatLng(latitude, longitude);
    }

    // 经纬度 -> 墨卡托投影平面坐标
    public final PointD toPoint(LatLng latLong) {
        if (latLong == null) {
            return null;
        }

        double longitude = latLong.longitude;
        // Longitude -180..180 maps to x 0..1 before scaling.
        double x = (longitude / 360.0d) + 0.5d;
        double latitude = latLong.latitude;

        double sinLatitude = Math.sin(Math.toRadians(latitude));
        double v = 0.5d;
        // Normalised y is 0.5 - ln((1+sin φ)/(1-sin φ))/(4π), so it shrinks northward; at latitude
        // 90 or -90 the log is infinite and so is the resulting coordinate.
        double y = (Math.log((sinLatitude + 1.0d) / (1.0d - sinLatitude)) * v) / -6.2831853071795862d;
        double v1 = y + v;

        return new PointD(x * 4.0074155889191404E7d, v1 * 4.0074155889191404E7d);
    }
}
