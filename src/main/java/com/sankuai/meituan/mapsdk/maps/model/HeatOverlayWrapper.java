/*
 * Passes each IHeatOverlay call straight to the overlay given at construction, without null
 * checks, so a null overlay makes each call throw NullPointerException. updateHeatOverlay hands a
 * whole options object to the delegate in one call. getPoints returns whatever list the delegate
 * gives.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import androidx.annotation.Nullable;

import com.sankuai.meituan.mapsdk.maps.interfaces.IHeatOverlay;

import java.util.List;

public final class HeatOverlayWrapper implements IHeatOverlay {
    private final IHeatOverlay overlay;

    public HeatOverlayWrapper(IHeatOverlay iHeatOverlay) {
        this.overlay = iHeatOverlay;
    }

    @Override
    public final String getId() {
        return this.overlay.getId();
    }

    @Override
    @Nullable
    public final List<LatLng> getPoints() {
        // The list may be null, as the annotation marks, so callers must check before iterating.
        return this.overlay.getPoints();
    }

    @Override
    public final int getRadius() {
        return this.overlay.getRadius();
    }

    @Override
    public final float getZIndex() {
        return this.overlay.getZIndex();
    }

    @Override
    public final boolean isVisible() {
        return this.overlay.isVisible();
    }

    @Override
    public final void remove() {
        this.overlay.remove();
    }

    @Override
    public final void setVisible(boolean z) {
        this.overlay.setVisible(z);
    }

    @Override
    public final void setZIndex(float f) {
        this.overlay.setZIndex(f);
    }

    @Override
    public final void updateHeatOverlay(HeatOverlayOptions heatOverlayOptions) {
        this.overlay.updateHeatOverlay(heatOverlayOptions);
    }
}
