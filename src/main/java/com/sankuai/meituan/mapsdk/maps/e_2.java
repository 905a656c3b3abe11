package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

/**
 * Makes camera updates (the map SDK's CameraUpdateFactory, under the name its callers use).
 */
public final class e_2 {

    private e_2() {
    }

    /** Moves the camera to the given position. */
    public static CameraUpdate a(CameraPosition cameraPosition) {
        CameraUpdateMessage message = new CameraUpdateMessage(CameraUpdateMessage.CameraUpdateType.NEW_CAMERA_POSITION);
        message.cameraPosition = cameraPosition;
        return new CameraUpdate(message);
    }
}
