package com.sankuai.meituan.mapsdk.maps;

/**
 * A camera update (the map SDK's CameraUpdate, under the name its callers use): it carries the
 * message the map turns into a camera position.
 */
public final class d_2 {

    public final CameraUpdateMessage message;

    public d_2(CameraUpdateMessage message) {
        this.message = message;
    }
}
