/*
 * Forwards every UI-settings query and change for a map to a wrapped IUiSettings and keeps no
 * state of its own, so each result and effect comes from the delegate. The class is final, and
 * each method passes its arguments through unchanged; the four nested annotations have no members
 * and, with SOURCE retention, are dropped by the compiler and never seen at run time.
 */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.interfaces.IUiSettings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class UiSettings implements IUiSettings {
    /**
     * Set once in the constructor and never replaced, so every getter and setter reaches the same
     * delegate for this object's lifetime.
     */
    private final IUiSettings delegate;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LogoPosition {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScalePosition {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleTextAlignment {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ZoomPosition {
    }

    /**
     * The delegate is stored without a null check, so a null here only shows up as a
     * NullPointerException on the first forwarded call.
     */
    public UiSettings(IUiSettings delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean isCompassEnabled() {
        return this.delegate.isCompassEnabled();
    }

    @Override
    public final void setCompassEnabled(boolean z) {
        this.delegate.setCompassEnabled(z);
    }

    @Override
    public final void setCompassMargin(int i, int i2) {
        this.delegate.setCompassMargin(i, i2);
    }

    @Override
    @Deprecated
    public final void setCompassGravity(int i) {
        this.delegate.setCompassGravity(i);
    }

    @Override
    public final void resetCompass() {
        this.delegate.resetCompass();
    }

    @Override
    public final void resetGestures() {
        this.delegate.resetGestures();
    }

    @Override
    public final boolean isTiltGesturesEnabled() {
        return this.delegate.isTiltGesturesEnabled();
    }

    @Override
    public final boolean isRotateGesturesEnabled() {
        return this.delegate.isRotateGesturesEnabled();
    }

    @Override
    public final boolean isScrollGesturesEnabled() {
        return this.delegate.isScrollGesturesEnabled();
    }

    @Override
    public final boolean isZoomGesturesEnabled() {
        return this.delegate.isZoomGesturesEnabled();
    }

    @Override
    public final boolean isScaleByMapCenter() {
        return this.delegate.isScaleByMapCenter();
    }

    @Override
    public final void setTiltGesturesEnabled(boolean z) {
        this.delegate.setTiltGesturesEnabled(z);
    }

    @Override
    public final void setRotateGesturesEnabled(boolean z) {
        this.delegate.setRotateGesturesEnabled(z);
    }

    @Override
    public final void setScrollGesturesEnabled(boolean z) {
        this.delegate.setScrollGesturesEnabled(z);
    }

    @Override
    public final void setZoomGesturesEnabled(boolean z) {
        this.delegate.setZoomGesturesEnabled(z);
    }

    @Override
    public final void setGesturesEnabled(boolean z) {
        this.delegate.setGesturesEnabled(z);
    }

    @Override
    public final void setGestureScaleByMapCenter(boolean z) {
        this.delegate.setGestureScaleByMapCenter(z);
    }

    // Older entry point kept for compatibility; forwards to setCompassMargin.
    @Deprecated
    public final void setPaddingLegacy(int i, int i2) {
        // Because this method and setCompassMargin hand the same two values to the same delegate
        // method, whichever is called last decides the compass margin.
        this.delegate.setCompassMargin(i, i2);
    }

    @Override
    public final boolean isInteractionEnabled() {
        // The answer comes entirely from the delegate; nothing here combines the separate gesture
        // flags.
        return this.delegate.isInteractionEnabled();
    }
}
