/*
 * Each method delegates to an IArc held for the wrapper's lifetime, and that arc may be null. With
 * a null arc, setters and remove do nothing and getters return fixed fallbacks: a null id and
 * bounds, zero color, width and z-index, and false visibility. The gradient getters also fall
 * back, to a one-entry percentage array of 0 and a one-color array built from getStrokeColor.
 * getWrapped exposes the delegate unchanged.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.interfaces.IArc;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

public final class ArcWrapper implements IArc {

    private final IArc arc;

    public ArcWrapper(IArc iArc) {
        this.arc = iArc;
    }

    @Override
    public final float[] getGradientColorPercentage() {
        // With no arc, a fresh array {0.0} is returned. Its length of 1 matches the one-color
        // fallback from getGradientColors, so the two arrays still pair up stop for stop.
        return this.arc == null ? new float[]{0.0f} : this.arc.getGradientColorPercentage();
    }

    @Override
    public final int[] getGradientColors() {
        // The null branch calls getStrokeColor, which itself returns 0 without an arc, so this
        // fallback is always {0}.
        return this.arc == null ? new int[]{getStrokeColor()} : this.arc.getGradientColors();
    }

    /**
     * Returns the raw delegate, possibly null, typed as IMapElement, for code that needs the
     * underlying element rather than the wrapper.
     */
    public final IMapElement getWrapped() {
        return this.arc;
    }

    @Override
    public final void setGradientColors(float[] fArr, int[] iArr) {
        if (this.arc == null) {
            return;
        }
        this.arc.setGradientColors(fArr, iArr);
    }

    @Override
    public final void setLevel(int i) {
        if (this.arc == null) {
            return;
        }
        this.arc.setLevel(i);
    }

    @Override
    public final LatLngBounds getBounds() {
        if (this.arc == null) {
            return null;
        }
        return this.arc.getBounds();
    }

    @Override
    public final String getId() {
        if (this.arc == null) {
            return null;
        }
        return this.arc.getId();
    }

    @Override
    public final int getStrokeColor() {
        if (this.arc == null) {
            return 0;
        }
        return this.arc.getStrokeColor();
    }

    @Override
    public final float getStrokeWidth() {
        if (this.arc == null) {
            return 0.0f;
        }
        return this.arc.getStrokeWidth();
    }

    @Override
    public final float getZIndex() {
        if (this.arc == null) {
            return 0.0f;
        }
        return this.arc.getZIndex();
    }

    @Override
    public final boolean isVisible() {
        // The short-circuit yields false for a null arc without touching it.
        return this.arc != null && this.arc.isVisible();
    }

    @Override
    public final void remove() {
        if (this.arc != null) {
            this.arc.remove();
        }
    }

    @Override
    public final void setStrokeColor(int i) {
        if (this.arc != null) {
            this.arc.setStrokeColor(i);
        }
    }

    @Override
    public final void setStrokeWidth(float f) {
        if (this.arc != null) {
            this.arc.setStrokeWidth(f);
        }
    }

    @Override
    public final void setVisible(boolean z) {
        if (this.arc != null) {
            this.arc.setVisible(z);
        }
    }

    @Override
    public final void setZIndex(float f) {
        if (this.arc != null) {
            this.arc.setZIndex(f);
        }
    }

}
