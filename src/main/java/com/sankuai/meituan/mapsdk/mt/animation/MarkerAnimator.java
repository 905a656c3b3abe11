/*
 * Base for marker animations: the constructor copies duration, interpolator and repeat mode from
 * AnimationOptions and wires two listeners. On each frame the update listener first calls the
 * subclass's applyValue to push the value onto the marker, then forwards the frame to the options'
 * listener, while MarkerAnimatorListener forwards start, end and cancel. Subclasses supply the
 * start and end values.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.animation.AnimationOptions;

public abstract class MarkerAnimator extends ValueAnimator {

    /**
     * Marker that applyValue writes to; set by the constructor.
     */
    public IMarker marker;

    /**
     * 将动画的当前值应用到marker
     *
     * @param animation ValueAnimator
     */
    public abstract void applyValue(ValueAnimator animation);

    /**
     * 创建Animator
     *
     * @param marker           marker
     * @param animationOptions 配置项
     */
    public MarkerAnimator(IMarker marker, AnimationOptions animationOptions) {
        this.marker = marker;
        setDuration(animationOptions.getDuration());
        setRepeatCount(0);
        setInterpolator(animationOptions.getInterpolator());
        // Option value 1 maps to ValueAnimator.RESTART (1); any other value maps to REVERSE (2).
        setRepeatMode(animationOptions.getRepeatMode() != 1 ? 2 : 1);
        addListener(new MarkerAnimatorListener(animationOptions));
        addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animation) {
                // Applying the value before notifying the options listener means that listener
                // sees the marker already updated for this frame.
                applyValue(animation);
                if (animationOptions.getListener() != null) {
                    animationOptions.getListener().onAnimationUpdate(animation);
                }
            }
        });
    }

    public void start() {
        super.start();
    }

    @Override
    public void cancel() {
        // Cancel only acts on a running animator, so cancelling an idle or ended one fires no
        // onAnimationCancel.
        if (isRunning()) {
            super.cancel();
            // Removing update listeners after cancel drops the applyValue hook too, so a later
            // start of this instance no longer moves the marker.
            super.removeAllUpdateListeners();
        }
    }

    /**
     * Holds the options rather than their listener, so the listener is looked up at each event and
     * may be set or replaced after construction.
     */
    public static final class MarkerAnimatorListener extends AnimatorListenerAdapter {
        private final AnimationOptions animationOptions;

        /**
         * Constructor
         *
         * @param animationOptions 动画配置项
         */
        MarkerAnimatorListener(AnimationOptions animationOptions) {
            this.animationOptions = animationOptions;
        }

        public final void onAnimationEnd(Animator animator) {
            if (this.animationOptions.getListener() != null) {
                this.animationOptions.getListener().onAnimationEnd();
            }
        }

        public final void onAnimationStart(Animator animator) {
            if (this.animationOptions.getListener() != null) {
                this.animationOptions.getListener().onAnimationStart();
            }
        }

        public final void onAnimationCancel(Animator animator) {
            if (this.animationOptions.getListener() != null) {
                this.animationOptions.getListener().onAnimationCancel(animator);
            }
        }
    }
}
