/*
 * Holds ground-overlay settings in a mutable builder whose setters return this, so calls can be
 * chained. Placement comes from bounds, or from the deprecated position-and-size pair, with the
 * anchor defaulting to the center (0.5, 0.5). Opacity is stored only as transparency, and getAlpha
 * and setAlpha convert through 1 minus the value. setZIndex also records that the z-index was set
 * explicitly, and setMode ignores values outside 0 to 2.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class GroundOverlayOptions {
    private BitmapDescriptor image;
    private LatLng latLng;
    private int width;
    /**
     * height starts at -1 while width starts at 0; both change only through setPositionAndSize.
     */
    private int height = -1;
    private float anchorX = 0.5f;
    private float anchorY = 0.5f;
    private LatLngBounds bounds;
    /**
     * A transparency of 0 reads back through getAlpha as alpha 1, so new options start fully
     * opaque.
     */
    private float transparency = 0.0f;
    /**
     * The mode starts at 1, and setMode accepts only 0, 1 or 2.
     */
    private int mode = 1;
    /**
     * Package-private, unlike the other fields, so classes in this package can read it directly.
     */
    boolean visible = true;
    private Bundle extraInfo;
    private float zIndex;
    private float bearing;
    /**
     * Tells an explicit setZIndex(0) apart from the default 0. It has no getter and appears only
     * in toString.
     */
    private boolean zIndexDefined = false;

    public final float getAnchorX() {
        return this.anchorX;
    }

    public final float getAnchorY() {
        return this.anchorY;
    }

    @Deprecated
    public final float getBearing() {
        return this.bearing;
    }

    public final LatLngBounds getBounds() {
        return this.bounds;
    }

    public final Bundle getExtraInfo() {
        return this.extraInfo;
    }

    @Deprecated
    public final int getHeight() {
        return this.height;
    }

    public final BitmapDescriptor getImage() {
        return this.image;
    }

    public final int getMode() {
        return this.mode;
    }

    @Deprecated
    public final LatLng getLatLng() {
        return this.latLng;
    }

    public final float getTransparency() {
        return this.transparency;
    }

    @Deprecated
    public final int getWidth() {
        return this.width;
    }

    public final float getZIndex() {
        return this.zIndex;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    /** The opacity: 1 less the transparency. */
    public final float getAlpha() {
        return 1.0f - transparency;
    }

    /**
     * No separate alpha is stored. setAlpha(0.8f) stores a transparency of about 0.2 (subject to
     * float rounding), and getAlpha returns about 0.8. Nothing is clamped, so setAlpha(1.5f)
     * stores -0.5.
     */
    public final GroundOverlayOptions setAlpha(float alpha) {
        return setTransparency(1.0f - alpha);
    }

    public final GroundOverlayOptions setTransparency(float f) {
        // Any float is stored as given, with no range check.
        this.transparency = f;
        return this;
    }

    public final GroundOverlayOptions setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public final GroundOverlayOptions setAnchor(float anchorX, float anchorY) {
        // The anchor fractions are not validated.
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    @Deprecated
    public final GroundOverlayOptions setBearing(float f) {
        this.bearing = f;
        return this;
    }

    public final GroundOverlayOptions setExtraInfo(Bundle bundle) {
        this.extraInfo = bundle;
        return this;
    }

    public final GroundOverlayOptions setImage(@NonNull BitmapDescriptor bitmapDescriptor) {
        this.image = bitmapDescriptor;
        return this;
    }

    @Deprecated
    public final GroundOverlayOptions setPositionAndSize(@NonNull LatLng latLng, int width, int height) {
        // Setting position and size does not clear the bounds, so both can be present at the same
        // time.
        this.latLng = latLng;
        this.width = width;
        this.height = height;
        return this;
    }

    public final GroundOverlayOptions setZIndex(float f) {
        this.zIndex = f;
        // The flag stays true once set; no method resets it.
        this.zIndexDefined = true;
        return this;
    }

    public final GroundOverlayOptions setMode(int i) {
        // setMode(3) or setMode(-1) leaves the current mode unchanged and still returns this, so a
        // chain of calls continues.
        if (i >= 0 && i <= 2) {
            this.mode = i;
        }
        return this;
    }

    public final GroundOverlayOptions setBounds(@NonNull LatLngBounds latLngBounds) {
        this.bounds = latLngBounds;
        return this;
    }

    @Override
    public final String toString() {
        // Includes zIndexDefined, so a log shows whether the z-index was set; mode is not part of
        // the text.
        return "GroundOverlayOptions{image=" + this.image + ", latLng=" + this.latLng + ", width=" + this.width + ", height=" + this.height + ", anchorX=" + this.anchorX + ", anchorY=" + this.anchorY + ", bounds=" + this.bounds + ", transparency=" + this.transparency + ", zIndex=" + this.zIndex + ", visible=" + this.visible + ", extraInfo=" + this.extraInfo + ", bearing=" + this.bearing + ", zIndexDefined=" + this.zIndexDefined + '}';
    }
}
