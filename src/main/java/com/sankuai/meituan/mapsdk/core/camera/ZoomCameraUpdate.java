/*
 * Builds camera positions for the four zoom update types. ZOOM_IN, ZOOM_OUT and ZOOM_BY change the
 * renderer's current zoom by a relative amount, and ZOOM_TO sets an absolute zoom. Every result
 * carries NaN for bearing and tilt. The target is the current camera target only when the
 * merge-camera-change flag is on, and null otherwise. ZOOM_BY with a focus point uses the map
 * location under that point whatever the flag says. If there is no current camera, ZOOM_IN,
 * ZOOM_OUT and ZOOM_BY return null, but ZOOM_TO still builds a position.
 */
package com.sankuai.meituan.mapsdk.core.camera;

import android.graphics.Point;
import android.graphics.PointF;

import com.sankuai.meituan.mapsdk.core.render.MapRenderer;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateMessage;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * Zoom
 */
public final class ZoomCameraUpdate {
    public CameraUpdateMessage updateMessage;

    public ZoomCameraUpdate(CameraUpdateMessage updateMessage) {
        this.updateMessage = updateMessage;
    }

    public final CameraPosition computeCameraPosition(MapRenderer mapRenderer) {
        CameraPosition cameraPosition = null;
        // The flag is read once here and shared by every branch below.
        boolean mergeCameraChange = MapConfig.isMergeCameraChange("");

        if (updateMessage.type == CameraUpdateMessage.CameraUpdateType.ZOOM_IN) {
            cameraPosition = mapRenderer.getCameraPosition();
            if (cameraPosition != null) {
                LatLng latLng = cameraPosition.target;
                if (!mergeCameraChange) {
                    // With the flag off, the position is built with a null target instead of the
                    // current one.
                    latLng = null;
                }
                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(latLng);
                // NaN is set rather than the current bearing and tilt. The same pattern is used in
                // every zoom branch.
                builder.bearing(Float.NaN);
                builder.tilt(Float.NaN);
                // Example: a current zoom of 14.5 gives 15.5. No upper bound is applied here.
                builder.zoom(cameraPosition.zoom + 1.0f);
                cameraPosition = builder.build();
            }
        } else if (updateMessage.type == CameraUpdateMessage.CameraUpdateType.ZOOM_OUT) {
            cameraPosition = mapRenderer.getCameraPosition();
            if (cameraPosition != null) {
                LatLng latLng = cameraPosition.target;
                if (!mergeCameraChange) {
                    latLng = null;
                }
                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(latLng);
                builder.bearing(Float.NaN);
                builder.tilt(Float.NaN);
                // Example: a current zoom of 3 gives 2. No lower bound is applied here.
                builder.zoom(cameraPosition.zoom - 1.0f);
                cameraPosition = builder.build();
            }
        } else if (updateMessage.type == CameraUpdateMessage.CameraUpdateType.ZOOM_BY) {
            cameraPosition = mapRenderer.getCameraPosition();
            if (cameraPosition != null) {
                Point focus = updateMessage.focus;
                LatLng latLng = cameraPosition.target;
                if (focus != null) {
                    // The focus pixel is converted with the renderer's current view. It replaces
                    // the current target whatever the flag says.
                    latLng = mapRenderer.getLatLngByScreenCoordinate(new PointF(focus.x, focus.y));
                }
                // This condition is true only when the flag is off and there is no focus point.
                if (!(mergeCameraChange || focus != null)) {
                    latLng = null;
                }

                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(latLng);
                builder.bearing(Float.NaN);
                builder.tilt(Float.NaN);
                // Example: a current zoom of 12 with a zoomAmount of -2.5 gives 9.5.
                builder.zoom(cameraPosition.zoom + updateMessage.zoomAmount);
                cameraPosition = builder.build();
            }
        } else if (updateMessage.type == CameraUpdateMessage.CameraUpdateType.ZOOM_TO) {
            cameraPosition = mapRenderer.getCameraPosition();
            LatLng latLng = null;
            // Unlike the relative branches, a missing current camera does not stop this branch; it
            // only leaves the target null.
            if (cameraPosition != null && mergeCameraChange) {
                latLng = cameraPosition.target;
            }
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(latLng);
            builder.bearing(Float.NaN);
            builder.tilt(Float.NaN);
            // The absolute zoom from the message is used unchanged.
            builder.zoom(updateMessage.zoom);
            cameraPosition = builder.build();
        }

        return cameraPosition;
    }
}
