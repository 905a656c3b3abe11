/*
 * Animates a pictorial overlay through its icon frames: the animated value runs as an integer from
 * 0 to the last index of the icons from the options, and each frame sets the icon at that index.
 * Timing, interpolator and repeat mode come from PictorialAnimationOptions, and both lifecycle and
 * update events are forwarded to the options' listener when one is set.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.maps.interfaces.IPictorial;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.animation.PictorialAnimationOptions;

public final class PictorialAnimator extends ValueAnimator {
    public final PictorialAnimationOptions animationOptions;

    /**
     * Frames indexed by the animated value; at least one icon is needed, since the value range
     * ends at length minus 1.
     */
    public final BitmapDescriptor[] icons;

    public final IPictorial pictorial;

    public final void cancel() {
        // Unlike MarkerAnimator, cancel keeps the update listeners, so this instance can be
        // started again and still switches icons.
        if (isRunning()) {
            super.cancel();
        }
    }

    public PictorialAnimator(IPictorial pictorial, PictorialAnimationOptions animationOptions) {
        this.pictorial = pictorial;
        this.animationOptions = animationOptions;
        this.icons = animationOptions.getIcons();
        setDuration(animationOptions.getDuration());
        setRepeatCount(0);
        setInterpolator(animationOptions.getInterpolator());
        int i = 2;
        // Option 1 selects RESTART (1); anything else selects REVERSE (2).
        if (animationOptions.getRepeatMode() == 1) {
            i = 1;
        }
        setRepeatMode(i);
        // Integer values go through ValueAnimator's IntEvaluator, which truncates: with 5 icons
        // the range is 0 to 4 and fraction 0.6 gives 2.4, shown as icon 2, so the last icon
        // appears only when the fraction reaches 1.0.
        setObjectValues(new Object[]{Integer.valueOf(0), Integer.valueOf(this.icons.length - 1)});
        addListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animator) {
                if (animationOptions.getListener() != null) {
                    animationOptions.getListener().onAnimationEnd();
                }
            }

            public final void onAnimationCancel(Animator animator) {
                if (animationOptions.getListener() != null) {
                    animationOptions.getListener().onAnimationCancel(animator);
                }
            }

            public final void onAnimationStart(Animator animator) {
                if (animationOptions.getListener() != null) {
                    animationOptions.getListener().onAnimationStart();
                }
            }
        });
        addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animation) {
                pictorial.setIcon(icons[((Integer) animation.getAnimatedValue()).intValue()]);
                if (animationOptions.getListener() != null) {
                    animationOptions.getListener().onAnimationUpdate(animation);
                }
            }
        });
    }
}
