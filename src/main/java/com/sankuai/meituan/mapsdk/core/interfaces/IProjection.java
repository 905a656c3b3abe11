package com.sankuai.meituan.mapsdk.core.interfaces;

import android.graphics.Point;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.VisibleRegionProxy;

/**
 * A map's conversions between screen pixels and coordinates, with the ground scale and the camera
 * that fits bounds into a view.
 */
public interface IProjection {

    double getMetersPerPixelAtLatitude(LatLng latLng, double zoom);

    LatLng fromScreenLocation(Point point);

    LatLng[] fromScreenLocations(Point[] points, CameraPosition cameraPosition, float[] viewParams);

    VisibleRegionProxy getVisibleRegion();

    Point toScreenLocation(LatLng latLng);

    Point[] toScreenLocations(LatLng[] latLngs, CameraPosition cameraPosition, float[] viewParams);

    CameraPosition calculateCameraPosition(float width, float height, LatLngBounds bounds, int[] padding, double maxTilt);
}
