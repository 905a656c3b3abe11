package com.sankuai.meituan.mapsdk.maps;

import android.graphics.Point;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

/**
 * One camera change as asked for: its type and the values that type reads. The core's camera
 * updates (LatLng, Bounds, Scroll, Zoom) turn it into a CameraPosition.
 */
public class CameraUpdateMessage {

    public enum CameraUpdateType {
        NEW_CAMERA_POSITION,
        NEW_CAMERA_POSITION_WITH_PADDING,
        NEW_LATLNG,
        NEW_LATLNG_ZOOM,
        NEW_LATLNG_BOUNDS,
        NEW_LATLNG_BOUNDS_RECT,
        NEW_LATLNG_BOUNDS_WITH_PIXEL,
        SCROLL_BY,
        ZOOM_IN,
        ZOOM_OUT,
        ZOOM_BY,
        ZOOM_TO
    }

    public CameraUpdateType type;
    public CameraPosition cameraPosition;
    public LatLng latLng;
    public float zoom;
    public float zoomAmount;
    public Point focus;
    public LatLngBounds latLngBounds;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int width;
    public int height;
    public float xPixel;
    public float yPixel;

    public CameraUpdateMessage(CameraUpdateType type) {
        this.type = type;
    }
}
