/*
 * Fades a marker by animating its alpha between the from and to values in AlphaAnimationOptions;
 * MarkerAnimator supplies timing and listeners and calls applyValue on each frame.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.animation.AlphaAnimationOptions;
import com.sankuai.meituan.mapsdk.maps.model.animation.AnimationOptions;

public final class MarkerAlphaAnimator extends MarkerAnimator {

    public MarkerAlphaAnimator(IMarker marker, AnimationOptions animationOptions) {
        super(marker, animationOptions);
        AlphaAnimationOptions alphaAnimationOptions = (AlphaAnimationOptions) animationOptions;
        setObjectValues(alphaAnimationOptions.getFromAlpha(), alphaAnimationOptions.getToAlpha());
    }

    /**
     * 将动画的当前值应用到marker
     *
     * @param animation ValueAnimator
     */
    @Override
    public final void applyValue(ValueAnimator animation) {
        // The animated value is a Float, e.g. from 0 to 1 with a linear interpolator it is 0.5
        // halfway through, and that number becomes the marker's alpha.
        this.marker.setAlpha((float) animation.getAnimatedValue());
    }
}
