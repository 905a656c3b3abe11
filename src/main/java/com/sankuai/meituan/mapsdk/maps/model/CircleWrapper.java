/*
 * Forwards each ICircle call unchanged to a circle fixed at construction and adds no checks or
 * fallbacks. A null delegate therefore makes each method throw NullPointerException, so the
 * NonNull contract of the constructor must be honored. getWrapped returns the delegate for code
 * that needs the underlying element.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.interfaces.ICircle;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

public final class CircleWrapper implements ICircle {

    /**
     * The only state. It is final, so a wrapper never switches to another circle.
     */
    private final ICircle circle;

    public CircleWrapper(@NonNull ICircle iCircle) {
        this.circle = iCircle;
    }

    /**
     * Still delegated despite the deprecation; the answer comes entirely from the wrapped circle.
     */
    @Override
    @Deprecated
    public final boolean contains(@NonNull LatLng latLng) {
        return this.circle.contains(latLng);
    }

    public final IMapElement getWrapped() {
        return this.circle;
    }

    @Override
    public final LatLng getCenter() {
        return this.circle.getCenter();
    }

    @Override
    public final int getFillColor() {
        return this.circle.getFillColor();
    }

    @Override
    public final String getId() {
        return this.circle.getId();
    }

    @Override
    public final double getRadius() {
        return this.circle.getRadius();
    }

    @Override
    public final int getStrokeColor() {
        return this.circle.getStrokeColor();
    }

    @Override
    public final float getStrokeWidth() {
        return this.circle.getStrokeWidth();
    }

    @Override
    public final float getZIndex() {
        return this.circle.getZIndex();
    }

    @Override
    public final boolean isMask() {
        return this.circle.isMask();
    }

    @Override
    public final boolean isVisible() {
        return this.circle.isVisible();
    }

    @Override
    public final void remove() {
        // After removal the wrapper keeps the same delegate, so later calls still reach the
        // removed circle.
        this.circle.remove();
    }

    @Override
    public final void setCenter(@NonNull LatLng latLng) {
        this.circle.setCenter(latLng);
    }

    @Override
    public final void setFillColor(int i) {
        this.circle.setFillColor(i);
    }

    @Override
    public final void setLevel(int i) {
        this.circle.setLevel(i);
    }

    @Override
    public final void setMask(boolean z) {
        this.circle.setMask(z);
    }

    @Override
    public final void setRadius(double d) {
        this.circle.setRadius(d);
    }

    @Override
    public final void setStrokeColor(int i) {
        this.circle.setStrokeColor(i);
    }

    @Override
    public final void setStrokeWidth(float f) {
        this.circle.setStrokeWidth(f);
    }

    @Override
    public final void setVisible(boolean z) {
        this.circle.setVisible(z);
    }

    @Override
    public final void setZIndex(float f) {
        this.circle.setZIndex(f);
    }
}
