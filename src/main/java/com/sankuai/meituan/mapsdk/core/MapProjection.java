/*
 * Converts between geographic coordinates, screen pixels and projected meters for one map by
 * forwarding each request to the map's render engine. Each method first asks the map whether it
 * has been destroyed, passing its own name. If so, it returns a fallback instead of touching the
 * engine: null for most lookups, an empty array for the batch calls, 0.0 for meters per pixel and
 * a (0, 0) point for projected meters. The projected-meter pair mirrors the y value around the
 * same constant in both directions, so one method's output can be fed back to the other.
 */
package com.sankuai.meituan.mapsdk.core;

import android.graphics.Point;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.mapsdk.core.interfaces.IProjection;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.maps.model.VisibleRegionProxy;

public final class MapProjection implements IProjection {

    /**
     * Map whose destroyed state gates every call and whose render engine performs each conversion.
     */
    public MapImpl map;

    public MapProjection(@NonNull MapImpl mapImpl) {
        this.map = mapImpl;
    }

    @Override
    public final double getMetersPerPixelAtLatitude(LatLng latLng, double d) {
        if (this.map.isDestroyed("getMetersPerPixelAtLatitude")) {
            return 0.0d;
        }
        return this.map.getRenderEngine().getMetersPerPixelAtLatitude(latLng, d);
    }

    @Nullable
    public final LatLng fromProjectedMeters(PointD pointD) {
        if (pointD == null || this.map.isDestroyed("fromProjectedMeters")) {
            return null;
        }
        // The y value is mirrored as 2.0037508342789244E7 minus y, the same step toProjectedMeters
        // applies to its result, so the two cancel; an input y of 0 reaches the engine as
        // 2.0037508342789244E7.
        PointD pointD2 = new PointD(pointD.x, 2.0037508342789244E7d - pointD.y);
        try {
            return this.map.getRenderEngine().fromProjectedMeters(pointD2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final PointD toProjectedMeters(LatLng latLng) {
        if (this.map.isDestroyed("toProjectedMetersForLatLng")) {
            return new PointD(0.0d, 0.0d);
        }
        PointD projected = this.map.getRenderEngine().toProjectedMeters(latLng);
        // The engine's result gets the same mirror; an engine y of 1.0E7 is returned as about
        // 1.0037508342789244E7.
        return new PointD(projected.x, 2.0037508342789244E7d - projected.y);
    }

    public final PointD toScreenLocationDouble(LatLng latLng) {
        if (latLng == null || this.map.isDestroyed("toScreenLocationDouble")) {
            return null;
        }
        return this.map.getRenderEngine().getScreenCoordinateDByLatLng(latLng);
    }

    @Override
    public final LatLng fromScreenLocation(Point point) {
        if (this.map.isDestroyed("fromScreenLocation")) {
            return null;
        }
        // Integer pixel coordinates are widened to float because the engine lookup takes a PointF.
        return this.map.getRenderEngine().getLatLngByScreenCoordinate(new PointF((float) point.x, (float) point.y));
    }

    @Override
    public final LatLng[] fromScreenLocations(Point[] points, CameraPosition cameraPosition, float[] viewParams) {
        if (this.map.isDestroyed("fromScreenLocations")) {
            return new LatLng[0];
        }
        // Points are copied in order into a PointF array of the same length, and the engine
        // converts them in one batch call.
        PointF[] screenPoints = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            screenPoints[i] = new PointF((float) points[i].x, (float) points[i].y);
        }
        return this.map.getRenderEngine().fromScreenLocations(screenPoints, cameraPosition, viewParams);
    }

    @Override
    public final VisibleRegionProxy getVisibleRegion() {
        if (this.map.isDestroyed("getVisibleRegion")) {
            return null;
        }
        // Unprojects the four view corners using the engine's current width and height in pixels,
        // and collects all four into a bounds builder.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int mapWidth = this.map.getRenderEngine().getMapWidth();
        int mapHeight = this.map.getRenderEngine().getMapHeight();
        LatLng fromScreenLocation = fromScreenLocation(new Point(0, 0));
        LatLng fromScreenLocation2 = fromScreenLocation(new Point(mapWidth, 0));
        LatLng fromScreenLocation3 = fromScreenLocation(new Point(mapWidth, mapHeight));
        LatLng fromScreenLocation4 = fromScreenLocation(new Point(0, mapHeight));
        builder.include(fromScreenLocation);
        builder.include(fromScreenLocation2);
        builder.include(fromScreenLocation3);
        builder.include(fromScreenLocation4);
        // The quad receives the corners as top-left, top-right, bottom-left, bottom-right, unlike
        // the clockwise order they were added to the bounds.
        return new VisibleRegionProxy(new VisibleRegionQuad(fromScreenLocation, fromScreenLocation2, fromScreenLocation4, fromScreenLocation3, builder.build()));
    }

    @Override
    public final Point toScreenLocation(LatLng latLng) {
        if (latLng == null || this.map.isDestroyed("toScreenLocation")) {
            return null;
        }
        return this.map.getRenderEngine().getScreenCoordinateByLatLng(latLng);
    }

    @Override
    public final Point[] toScreenLocations(LatLng[] latLngs, CameraPosition cameraPosition, float[] viewParams) {
        if (latLngs == null || this.map.isDestroyed("toScreenLocations")) {
            // A null input array yields an empty array, the same fallback as a destroyed map.
            return new Point[0];
        }
        return this.map.getRenderEngine().toScreenLocations(latLngs, cameraPosition, viewParams);
    }

    @Override
    @Nullable
    public final CameraPosition calculateCameraPosition(float f, float f2, LatLngBounds latLngBounds, int[] padding, double d) {
        if (this.map.isDestroyed("calculateCameraPosition")) {
            return null;
        }
        return this.map.getRenderEngine().calculateCameraPosition(f, f2, latLngBounds, padding, d);
    }
}
