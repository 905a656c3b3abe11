package com.sankuai.meituan.mapsdk.core.render;

import android.graphics.Point;
import android.graphics.PointF;

import com.sankuai.meituan.mapsdk.mapcore.utils.MercatorProjection;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.PointD;

/**
 * Stand-in for the map's native render engine: it draws nothing. It keeps the camera and the
 * view size it is given and projects between LatLng and screen pixels with web Mercator
 * (256 pixels a world at zoom 0, bearing and tilt ignored), so the camera updates can run.
 */
public class MapRenderer {

    static final double TILE_SIZE = 256.0;
    public static final float MIN_ZOOM = 3f;
    public static final float MAX_ZOOM = 20f;
    private static final double WORLD = 4.0074155889191404E7d;

    private CameraPosition cameraPosition;
    private int mapWidth;
    private int mapHeight;
    /** Whether the map's data is loaded, and whether its drawing is paused; nothing is drawn. */
    private boolean loaded = true;
    private boolean paused;

    public MapRenderer(int mapWidth, int mapHeight, CameraPosition cameraPosition) {
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
        this.cameraPosition = cameraPosition;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public void setMapSize(int width, int height) {
        this.mapWidth = width;
        this.mapHeight = height;
    }

    public int getMapWidth() {
        return mapWidth;
    }

    public int getMapHeight() {
        return mapHeight;
    }

    public LatLng getCenter() {
        return cameraPosition == null ? null : cameraPosition.target;
    }

    public double getZoom() {
        return cameraPosition == null ? 0 : cameraPosition.zoom;
    }

    public double getBearing() {
        return cameraPosition == null ? 0 : cameraPosition.bearing;
    }

    public double getPitch() {
        return cameraPosition == null ? 0 : cameraPosition.tilt;
    }

    /** Screen pixels a Mercator metre spans at the zoom. */
    private static double scale(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom) / WORLD;
    }

    /** Mercator plane point of a LatLng (metres). */
    public PointD latLngToPointD(LatLng latLng) {
        return MercatorProjection.INSTANCE.toPoint(latLng);
    }

    public LatLng pointDToLatLng(PointD point) {
        return point == null ? null : MercatorProjection.INSTANCE.toLatLng(point);
    }

    public PointD getScreenCoordinateDByLatLng(LatLng latLng) {
        PointD p = latLngToPointD(latLng);
        PointD c = cameraPosition == null ? null : latLngToPointD(cameraPosition.target);
        if (p == null || c == null) {
            return null;
        }
        double s = scale(cameraPosition.zoom);
        return new PointD(mapWidth / 2.0 + (p.x - c.x) * s, mapHeight / 2.0 + (p.y - c.y) * s);
    }

    public Point getScreenCoordinateByLatLng(LatLng latLng) {
        PointD d = getScreenCoordinateDByLatLng(latLng);
        return d == null ? null : new Point((int) Math.round(d.x), (int) Math.round(d.y));
    }

    public LatLng getLatLngByScreenCoordinate(PointF point) {
        PointD c = cameraPosition == null ? null : latLngToPointD(cameraPosition.target);
        if (point == null || c == null) {
            return null;
        }
        double s = scale(cameraPosition.zoom);
        return pointDToLatLng(new PointD(c.x + (point.x - mapWidth / 2.0) / s, c.y + (point.y - mapHeight / 2.0) / s));
    }

    /**
     * The camera that fits the bounds inside the view less the padding {left, top, right,
     * bottom}: centred on the bounds, at the largest zoom that fits (within 3..20). keepCamera
     * keeps the current bearing and tilt.
     */
    public CameraPosition cameraForLatLngBounds(LatLngBounds bounds, int[] padding, boolean keepCamera) {
        if (bounds == null || bounds.northeast == null || bounds.southwest == null || padding == null || padding.length < 4) {
            return null;
        }
        PointD ne = latLngToPointD(bounds.northeast);
        PointD sw = latLngToPointD(bounds.southwest);
        double spanX = Math.abs(ne.x - sw.x);
        double spanY = Math.abs(ne.y - sw.y);
        double availW = mapWidth - padding[0] - padding[2];
        double availH = mapHeight - padding[1] - padding[3];
        if (availW <= 0 || availH <= 0) {
            return null;
        }
        double zoom = MAX_ZOOM;
        if (spanX > 0 || spanY > 0) {
            double fit = Math.min(spanX > 0 ? availW / spanX : Double.MAX_VALUE, spanY > 0 ? availH / spanY : Double.MAX_VALUE);
            zoom = Math.log(fit * WORLD / TILE_SIZE) / Math.log(2);
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        double s = scale(zoom);
        // The bounds' centre, moved so the padded area (not the whole view) is centred on it.
        PointD centre = new PointD((ne.x + sw.x) / 2 - (padding[0] - padding[2]) / 2.0 / s,
                (ne.y + sw.y) / 2 - (padding[1] - padding[3]) / 2.0 / s);
        float bearing = keepCamera && cameraPosition != null ? cameraPosition.bearing : 0f;
        float tilt = keepCamera && cameraPosition != null ? cameraPosition.tilt : 0f;
        return new CameraPosition(pointDToLatLng(centre), (float) zoom, tilt, bearing);
    }

    /** Ground metres one screen pixel spans at the latitude and zoom. */
    public double getMetersPerPixelAtLatitude(LatLng latLng, double zoom) {
        return Math.cos(Math.toRadians(latLng.latitude)) / scale(zoom);
    }

    /**
     * Projected metres of a LatLng: x east of the meridian, y down from the map's north edge
     * (the caller turns y into metres north of the equator).
     */
    public PointD toProjectedMeters(LatLng latLng) {
        PointD p = latLngToPointD(latLng);
        return new PointD(p.x - WORLD / 2, p.y);
    }

    public LatLng fromProjectedMeters(PointD meters) {
        return pointDToLatLng(new PointD(meters.x + WORLD / 2, meters.y));
    }

    /** The screen points of the coordinates under the given camera (the current one when null). */
    public Point[] toScreenLocations(LatLng[] latLngs, CameraPosition camera, float[] viewParams) {
        MapRenderer at = new MapRenderer(mapWidth, mapHeight, camera != null ? camera : cameraPosition);
        Point[] points = new Point[latLngs.length];
        for (int i = 0; i < latLngs.length; i++) {
            points[i] = at.getScreenCoordinateByLatLng(latLngs[i]);
        }
        return points;
    }

    /** The coordinates of the screen points under the given camera (the current one when null). */
    public LatLng[] fromScreenLocations(PointF[] points, CameraPosition camera, float[] viewParams) {
        MapRenderer at = new MapRenderer(mapWidth, mapHeight, camera != null ? camera : cameraPosition);
        LatLng[] latLngs = new LatLng[points.length];
        for (int i = 0; i < points.length; i++) {
            latLngs[i] = at.getLatLngByScreenCoordinate(points[i]);
        }
        return latLngs;
    }

    /** The camera that fits the bounds into a width by height view less the padding; no tilt. */
    public CameraPosition calculateCameraPosition(float width, float height, LatLngBounds bounds, int[] padding, double maxTilt) {
        return new MapRenderer((int) width, (int) height, cameraPosition).cameraForLatLngBounds(bounds, padding, false);
    }

    public void setPause(boolean paused) {
        this.paused = paused;
    }

    public void load() {
        loaded = true;
    }

    public void unload() {
        loaded = false;
    }

    /** Asks for a new frame: the stand-in draws none. */
    public void update() {
    }
}
