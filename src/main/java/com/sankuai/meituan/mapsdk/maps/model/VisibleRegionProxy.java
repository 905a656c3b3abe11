/*
 * Wraps a BoundsProvider and returns its bounds from getBounds unchanged.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.interfaces.BoundsProvider;

public final class VisibleRegionProxy implements BoundsProvider {
    private final BoundsProvider delegate;

    public VisibleRegionProxy(@NonNull BoundsProvider boundsProvider) {
        this.delegate = boundsProvider;
    }

    @Override
    public final LatLngBounds getBounds() {
        return this.delegate.getBounds();
    }
}
