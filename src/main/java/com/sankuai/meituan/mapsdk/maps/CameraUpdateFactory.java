package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

/**
 * Makes camera updates (the map SDK's CameraUpdateFactory).
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Moves the camera to the given position. */
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        CameraUpdateMessage message = new CameraUpdateMessage(CameraUpdateMessage.CameraUpdateType.NEW_CAMERA_POSITION);
        message.cameraPosition = cameraPosition;
        return new CameraUpdate(message);
    }
}
