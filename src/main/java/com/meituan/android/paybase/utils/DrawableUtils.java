package com.meituan.android.paybase.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * Builds solid-color rectangle GradientDrawables, with either one corner radius or a radius for
 * each corner, and sets a drawable as a view's background.
 */
public final class DrawableUtils {

    public static GradientDrawable createRoundRectDrawable(float cornerRadius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is in pixels and applies to all four corners.
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable createRoundRectDrawableWithRadii(float[] cornerRadii, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable expects eight values here: an x and a y radius for each corner, in the
        // order top-left, top-right, bottom-right, bottom-left.
        drawable.setCornerRadii(cornerRadii);
        drawable.setColor(color);
        return drawable;
    }

    public static void setViewBackground(View view, Drawable background) {
        // view must be non-null; a null background clears it.
        view.setBackground(background);
    }

}
