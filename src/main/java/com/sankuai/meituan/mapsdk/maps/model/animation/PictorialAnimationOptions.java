/*
 * Holds a pictorial's frames and reports TYPE_PICTORIAL, which is 7.
 */
package com.sankuai.meituan.mapsdk.maps.model.animation;

import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;

/**
 * A pictorial stepping through its icons, like frames.
 */
public class PictorialAnimationOptions extends AnimationOptions {

    private final BitmapDescriptor[] icons;

    /**
     * The varargs array is kept as given, so an array passed in directly stays shared with the
     * caller; no icons gives an empty array.
     */
    public PictorialAnimationOptions(BitmapDescriptor... icons) {
        this.icons = icons;
    }

    public BitmapDescriptor[] getIcons() {
        return icons;
    }

    @Override
    public int getAnimationType() {
        return TYPE_PICTORIAL;
    }
}
