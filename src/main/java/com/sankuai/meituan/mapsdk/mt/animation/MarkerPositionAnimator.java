/*
 * Moves a marker in a straight line in latitude and longitude from where it stands to the target
 * in PositionAnimationOptions, using LatLngEvaluator to produce each frame's LatLng and applyValue
 * to set it.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.animation.AnimationOptions;
import com.sankuai.meituan.mapsdk.maps.model.animation.PositionAnimationOptions;

public final class MarkerPositionAnimator extends MarkerAnimator {

    public MarkerPositionAnimator(IMarker marker, AnimationOptions animationOptions) {
        super(marker, animationOptions);
        // The start point is read when the animator is built, not when it starts, so a marker
        // moved in between jumps back to this point on the first frame.
        LatLng startPosition = marker.getPosition();
        PositionAnimationOptions positionAnimationOptions = (PositionAnimationOptions) animationOptions;
        setObjectValues(new Object[]{startPosition, positionAnimationOptions.getTarget()});
        setEvaluator(new LatLngEvaluator());
    }

    /**
     * 将动画的当前值应用到marker
     *
     * @param animation ValueAnimator
     */
    @Override
    public final void applyValue(ValueAnimator animation) {
        this.marker.setPosition((LatLng) animation.getAnimatedValue());
    }

    public static final class LatLngEvaluator implements TypeEvaluator {
        public final Object evaluate(float fraction, Object startValue, Object endValue) {
            LatLng startLatLng = (LatLng) startValue;
            LatLng endLatLng = (LatLng) endValue;
            // Each coordinate is interpolated linearly: from (30.0, 120.0) to (31.0, 122.0) at
            // fraction 0.25 gives (30.25, 120.5).
            return new LatLng(startLatLng.latitude + (endLatLng.latitude - startLatLng.latitude) * ((double) fraction), startLatLng.longitude + (endLatLng.longitude - startLatLng.longitude) * ((double) fraction));
        }
    }
}
