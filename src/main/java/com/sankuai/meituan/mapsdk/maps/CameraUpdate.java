package com.sankuai.meituan.mapsdk.maps;

/**
 * A camera update (the map SDK's CameraUpdate): it carries the
 * message the map turns into a camera position.
 */
public final class CameraUpdate {

    public final CameraUpdateMessage message;

    public CameraUpdate(CameraUpdateMessage message) {
        this.message = message;
    }
}
