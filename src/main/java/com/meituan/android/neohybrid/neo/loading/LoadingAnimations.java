package com.meituan.android.neohybrid.neo.loading;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * Animations of a loading image.
 */
public final class LoadingAnimations {

    private LoadingAnimations() {
    }

    /**
     * Turns the image to the animator's current value, in degrees.
     */
    public static void applyAnimatedValue(ImageView imageView, ValueAnimator valueAnimator) {
        imageView.setRotation(((Number) valueAnimator.getAnimatedValue()).floatValue());
    }
}
