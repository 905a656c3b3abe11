/*
 * Handles SCROLL_BY by moving the camera target a given number of screen pixels. It projects the
 * current camera target to screen coordinates, adds the message's pixel offset and converts the
 * result back to a LatLng. Bearing, pitch and zoom are read back from the renderer unchanged. A
 * config flag picks between a double-precision projection, which may return null and end the
 * method with null, and an integer Point projection.
 */
package com.sankuai.meituan.mapsdk.core.camera;

import android.graphics.Point;
import android.graphics.PointF;

import com.sankuai.meituan.mapsdk.core.render.MapRenderer;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateMessage;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.PointD;

/**
 * 滑动
 */
public final class ScrollCameraUpdate {
    public CameraUpdateMessage updateMessage;

    public ScrollCameraUpdate(CameraUpdateMessage updateMessage) {
        this.updateMessage = updateMessage;
    }

    public final CameraPosition computeCameraPosition(MapRenderer mapRenderer) {
        CameraPosition cameraPosition = null;
        if (updateMessage.type == CameraUpdateMessage.CameraUpdateType.SCROLL_BY) {
            PointF targetPoint;
            // The flag is read again on every call, with an empty string as its key.
            boolean mergeCameraChange = MapConfig.isMergeCameraChange("");
            if (mergeCameraChange) {
                PointD mapCenter = mapRenderer.getScreenCoordinateDByLatLng(mapRenderer.getCameraPosition().target);
                if (mapCenter == null) {
                    return null;
                }
                // Example: a centre at (540.5, 960.25) with xPixel 100 and yPixel -50 gives a
                // target point of (640.5, 910.25).
                targetPoint = new PointF((float) mapCenter.x + updateMessage.xPixel, (float) mapCenter.y + updateMessage.yPixel);
            } else {
                Point mapCenter = mapRenderer.getScreenCoordinateByLatLng(mapRenderer.getCameraPosition().target);
                // The integer Point drops the fractional part of the projected centre before the
                // offset is added.
                targetPoint = new PointF(mapCenter.x + updateMessage.xPixel, mapCenter.y + updateMessage.yPixel);
            }

            LatLng target = mapRenderer.getLatLngByScreenCoordinate(targetPoint);
            if (target == null) {
                // If the shifted point cannot be converted back, the renderer's centre is used, so
                // the target does not move.
                target = mapRenderer.getCenter();
            }
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(target);
            builder.bearing((float) mapRenderer.getBearing());
            builder.tilt((float) mapRenderer.getPitch());
            builder.zoom((float) mapRenderer.getZoom());
            cameraPosition = builder.build();
        }
        // Null is returned for any type other than SCROLL_BY.
        return cameraPosition;
    }
}
