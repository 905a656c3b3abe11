/*
 * Holds the look and settings of the user-location element: icon, fill and stroke colours, anchor,
 * priority, interval and several flags. Setters return this so calls can be chained. Getters hand
 * stored values back as they are, except getIcon, which falls back to a bundled default image when
 * no custom icon is present.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.graphics.Color;

import com.sankuai.meituan.mapsdk.MapSdkResources;

public final class LocationStyle {
    private BitmapDescriptor icon;
    /**
     * Semi-transparent blue: alpha 100 of 255, blue 180, red and green 0.
     */
    private int fillColor = Color.argb(100, 0, 0, 180);
    /**
     * Fully opaque blue: alpha 255, blue 220.
     */
    private int strokeColor = Color.argb(255, 0, 0, 220);
    private float anchorU = 1.0f;
    private float anchorV = 1.0f;
    private int priority = 0;
    private float interval = 30000.0f;
    private boolean enabled = true;
    /**
     * Becomes true only through setIcon; getIcon reads it to decide whether to fall back to the
     * default resource.
     */
    private boolean iconSet = false;
    private boolean defaultVisible = true;
    private boolean focusable = true;
    private String text = "";

    public final BitmapDescriptor getIcon() {
        // Fall back to the default location icon unless a custom one was set
        if (!this.iconSet || this.icon == null) {
            // While setIcon has never been called, iconSet stays false, so every call decodes the
            // default resource again and overwrites icon. After setIcon(null), iconSet is true but
            // icon is null, so the default is decoded once, stored, and returned from then on.
            this.icon = BitmapDescriptorFactory.decodeRawResource(MapSdkResources.mtmapsdk_default_location);
        }
        return this.icon;
    }

    public final LocationStyle setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        // Setting the flag even for a null icon is what lets getIcon keep the decoded default
        // after the first fallback.
        this.iconSet = true;
        return this;
    }

    public final LocationStyle setEnabled(boolean z) {
        this.enabled = z;
        return this;
    }

    public final String getText() {
        return this.text;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final float getAnchorU() {
        return this.anchorU;
    }

    public final int getFillColor() {
        return this.fillColor;
    }

    public final int getStrokeColor() {
        return this.strokeColor;
    }

    public final float getAnchorV() {
        return this.anchorV;
    }

    public final float getInterval() {
        return this.interval;
    }

    public final LocationStyle enableFocus() {
        this.focusable = true;
        return this;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isFocusable() {
        return this.focusable;
    }

    public final boolean isDefaultVisible() {
        return this.defaultVisible;
    }

    public final LocationStyle setPriority(int i) {
        this.priority = i;
        return this;
    }

    public final LocationStyle setAnchorU(float f) {
        this.anchorU = f;
        return this;
    }

    public final LocationStyle setFillColor(int i) {
        this.fillColor = i;
        return this;
    }

    public final LocationStyle setStrokeColor(int i) {
        this.strokeColor = i;
        return this;
    }

    public final LocationStyle setAnchorV(float f) {
        this.anchorV = f;
        return this;
    }

    public final LocationStyle setInterval(float f) {
        this.interval = f;
        return this;
    }
}
