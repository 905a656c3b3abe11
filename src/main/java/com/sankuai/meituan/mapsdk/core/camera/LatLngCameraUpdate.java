/*
 * Resolves position-type camera updates into a CameraPosition. NEW_CAMERA_POSITION and
 * NEW_CAMERA_POSITION_WITH_PADDING return the position carried by the message. NEW_LATLNG and
 * NEW_LATLNG_ZOOM build a new position at the message's target and keep the renderer's current
 * bearing and tilt. Any other type, or a null target, yields null, because no fallback is applied
 * here.
 */
package com.sankuai.meituan.mapsdk.core.camera;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.core.render.MapRenderer;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateMessage;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * changeLatLng
 */
public final class LatLngCameraUpdate {

    public CameraUpdateMessage updateMessage;

    public LatLngCameraUpdate(CameraUpdateMessage updateMessage) {
        this.updateMessage = updateMessage;
    }

    /**
     * @param mapRenderer mapRenderer
     * @return 计算的相机位置
     */
    public final CameraPosition computeCameraPosition(@NonNull MapRenderer mapRenderer) {
        CameraPosition cameraPosition = null;
        if (updateMessage.type == CameraUpdateMessage.CameraUpdateType.NEW_CAMERA_POSITION || updateMessage.type == CameraUpdateMessage.CameraUpdateType.NEW_CAMERA_POSITION_WITH_PADDING) {
            // The carried position is returned as it is. The padding fields of the message are not
            // read in this method.
            cameraPosition = updateMessage.cameraPosition;
        } else if (updateMessage.type == CameraUpdateMessage.CameraUpdateType.NEW_LATLNG || updateMessage.type == CameraUpdateMessage.CameraUpdateType.NEW_LATLNG_ZOOM) {
            LatLng latLng = updateMessage.latLng;
            // Both branches below overwrite this value, so the raw message zoom is never used
            // directly.
            float zoom = updateMessage.zoom;
            if (latLng != null) {
                float bearing = 0.0f;
                float tilt = 0.0f;
                CameraPosition cp = mapRenderer.getCameraPosition();
                if (cp != null) {
                    // A zoom that is not positive means the current zoom is kept. Example: a
                    // message zoom of 0 with a current zoom of 15 gives 15, while a message zoom
                    // of 12 gives 12.
                    zoom = updateMessage.zoom > 0 ? updateMessage.zoom : cp.zoom;
                    bearing = cp.bearing;
                    tilt = cp.tilt;
                } else {
                    // With no current camera, zoom 10 is used unless the message carries a
                    // positive zoom. Bearing and tilt stay 0.
                    zoom = updateMessage.zoom > 0 ? updateMessage.zoom : 10.0f;
                    LogUtil.error("cameraPosition is null in changeLatLng");
                }
                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(latLng);
                builder.zoom(zoom);
                builder.bearing(bearing);
                builder.tilt(tilt);
                cameraPosition = builder.build();
            }
        }
        // Null here means the type did not match or the message had no target.
        return cameraPosition;
    }
}
