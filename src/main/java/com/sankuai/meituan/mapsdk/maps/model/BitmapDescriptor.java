/*
 * Pairs a bitmap with an id, both fixed at construction; only the id can be read back here.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.graphics.Bitmap;

/** A named bitmap for markers and overlays. */
public final class BitmapDescriptor {

    private final String id;
    private final Bitmap bitmap;

    public BitmapDescriptor(String id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }

    public String getId() {
        return id;
    }
}
