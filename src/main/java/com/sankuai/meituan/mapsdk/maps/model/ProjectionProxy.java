/*
 * Wraps a Projection and forwards each call to it: screen-point and coordinate conversions, camera
 * fitting for bounds, and visible-region lookup. Arguments and results pass through unchanged.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.graphics.Point;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.interfaces.Projection;

public final class ProjectionProxy implements Projection {
    private final Projection delegate;

    public ProjectionProxy(@NonNull Projection projection) {
        this.delegate = projection;
    }

    @Override
    public final CameraPosition getCameraPositionForBounds(float f, float f2, LatLngBounds latLngBounds, int[] iArr, double d) {
        return this.delegate.getCameraPositionForBounds(f, f2, latLngBounds, iArr, d);
    }

    public final Projection getDelegate() {
        return this.delegate;
    }

    @Override
    public final LatLng fromScreenLocation(Point point) {
        return this.delegate.fromScreenLocation(point);
    }

    @Override
    public final LatLng[] fromScreenLocations(Point[] pointArr, CameraPosition cameraPosition, float[] fArr) {
        return this.delegate.fromScreenLocations(pointArr, cameraPosition, fArr);
    }

    @Override
    public final VisibleRegionProxy getVisibleRegion() {
        return this.delegate.getVisibleRegion();
    }

    @Override
    public final Point toScreenLocation(LatLng latLng) {
        return this.delegate.toScreenLocation(latLng);
    }

    @Override
    public final Point[] toScreenLocations(LatLng[] latLngArr, CameraPosition cameraPosition, float[] fArr) {
        return this.delegate.toScreenLocations(latLngArr, cameraPosition, fArr);
    }
}
