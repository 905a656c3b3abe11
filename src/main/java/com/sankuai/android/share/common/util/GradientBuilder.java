/*
 * Configures one GradientDrawable through chained calls and sets it as a view's background. create
 * makes a fresh drawable, each setter mutates it and returns the builder, and applyTo installs it.
 */
package com.sankuai.android.share.common.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorInt;

public final class GradientBuilder {

    private final GradientDrawable drawable;

    private GradientBuilder() {
        drawable = new GradientDrawable();
    }

    public static GradientBuilder create() {
        return new GradientBuilder();
    }

    public GradientBuilder setGradientColors(@ColorInt int startColor, @ColorInt int endColor) {
        // Colors run horizontally: startColor on the left edge, endColor on the right.
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        int[] colors = new int[]{startColor, endColor};
        drawable.setOrientation(orientation);
        drawable.setColors(colors);
        return this;
    }

    public GradientBuilder setCornerRadius(float radius) {
        drawable.setCornerRadius(radius);
        return this;
    }

    public GradientBuilder setStroke(int width, @ColorInt int color) {
        drawable.setStroke(width, color);
        return this;
    }

    public GradientBuilder setSolidColor(@ColorInt int color) {
        // A solid color and a gradient overwrite each other on GradientDrawable, so whichever
        // setter runs last decides the fill.
        drawable.setColor(color);
        return this;
    }

    public void applyTo(View view) {
        // A null view is ignored; each non-null view passed gets this same drawable instance.
        if (view == null) return;
        view.setBackground(drawable);
    }
}
