package com.sankuai.meituan.mapsdk.maps.model.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * The common options of an overlay animation: duration, interpolator, repeat mode (1 restart,
 * else reverse) and a listener. getAnimationType numbers the kind from 1, in the order
 * KEYFRAME, ALPHA, SCALE, ROTATE, POSITION, POLYLINE, PICTORIAL.
 */
public abstract class AnimationOptions {

    public static final int TYPE_KEYFRAME = 1;
    public static final int TYPE_ALPHA = 2;
    public static final int TYPE_POSITION = 5;
    public static final int TYPE_POLYLINE = 6;
    public static final int TYPE_PICTORIAL = 7;

    /**
     * Hears an animation start, step, end or be cancelled.
     */
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationUpdate(ValueAnimator animation);

        void onAnimationEnd();

        void onAnimationCancel(Animator animator);
    }

    private long duration = 300L;
    private TimeInterpolator interpolator;
    private int repeatMode = 1;
    private AnimationListener listener;

    public abstract int getAnimationType();

    public AnimationOptions duration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public AnimationOptions interpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public AnimationOptions repeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public AnimationOptions listener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public AnimationListener getListener() {
        return listener;
    }
}
