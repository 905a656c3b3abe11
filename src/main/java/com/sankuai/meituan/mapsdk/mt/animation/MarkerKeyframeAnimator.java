/*
 * Marker animator chosen for the keyframe animation type. The constructor lets MarkerAnimator
 * apply duration, interpolator, repeat mode and listeners, then reads the options as
 * KeyframeAnimationOptions, so options of another type fail with ClassCastException; applyValue
 * leaves the marker untouched on every frame.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.animation.AnimationOptions;
import com.sankuai.meituan.mapsdk.maps.model.animation.KeyframeAnimationOptions;

import java.util.ArrayList;

public final class MarkerKeyframeAnimator extends MarkerAnimator {

    public MarkerKeyframeAnimator(IMarker marker, AnimationOptions animationOptions) {
        super(marker, animationOptions);
        new ArrayList<>();
        KeyframeAnimationOptions keyframeAnimationOptions = (KeyframeAnimationOptions) animationOptions;
        throw null;
    }

    /**
     * 将动画的当前值应用到marker
     *
     * @param animation ValueAnimator
     */
    @Override
    public final void applyValue(ValueAnimator animation) {
    }

    @Override
    public final void start() {
        throw null;
    }

    @Override
    public final void cancel() {
        throw null;
    }
}
