/*
 * Animates how much of a polyline is drawn: the value runs from 0 to a direction of 1 or -1,
 * chosen by whether the options' direction point matches the first or last polyline point. On each
 * frame the update listener passes that value to MTPolyline as the displayed part and shows the
 * text only at 1.0, then forwards the frame to the options' listener; PolylineAnimatorListener
 * forwards start, end and cancel.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.maps.interfaces.IPolyline;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.animation.PolylineAnimationOptions;
import com.sankuai.meituan.mapsdk.mt.overlay.MTPolyline;

public final class PolylineAnimator extends ValueAnimator {

    public PolylineAnimationOptions animationOptions;

    public IPolyline polyline;

    /**
     * 0 means no direction was matched; frames then still run and reach the listener but leave the
     * polyline unchanged.
     */
    public float direction = 0.0f;

    public final void start() {
        super.start();
    }

    public final void cancel() {
        if (isRunning()) {
            super.cancel();
            // Dropping update listeners after cancel means a restarted instance no longer redraws
            // the polyline or reports frames.
            removeAllUpdateListeners();
        }
    }

    public PolylineAnimator(IPolyline polyline, PolylineAnimationOptions animationOptions) {
        this.polyline = polyline;
        this.animationOptions = animationOptions;
        setDuration(animationOptions.getDuration());
        setRepeatCount(0);
        setInterpolator(animationOptions.getInterpolator());
        int i = 2;
        if (animationOptions.getRepeatMode() == 1) {
            i = 1;
        }
        setRepeatMode(i);
        addListener(new PolylineAnimatorListener(animationOptions));
        addUpdateListener(new AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animation) {
                // direction is read from the field at frame time, so it sees the value chosen
                // later in the constructor; the casts below require the polyline to be an
                // MTPolyline.
                if (PolylineAnimator.this.direction != 0.0f && polyline != null) {
                    // Text is shown only when the value is exactly 1.0, which the forward run (0
                    // to 1) reaches at its end; the reverse run goes from 0 to -1.
                    Float displayPart = (Float) animation.getAnimatedValue();
                    ((MTPolyline) polyline).setDisplayPart(displayPart.floatValue(), false);
                    ((MTPolyline) polyline).setTextVisibility(displayPart.floatValue() == 1.0f);
                }
                if (animationOptions.getListener() != null) {
                    animationOptions.getListener().onAnimationUpdate(animation);
                }
            }
        });
        // 方向点为首点时正向绘制，为末点时反向绘制
        if (polyline.getPoints() != null && !polyline.getPoints().isEmpty() && this.animationOptions.getDirectionPoint() != null) {
            // The first point is checked before the last, so a closed line whose first and last
            // points both equal the direction point is drawn forward.
            if (polyline.getPoints().get(0).equals(this.animationOptions.getDirectionPoint())) {
                this.direction = 1.0f;
            } else if (polyline.getPoints().get(polyline.getPoints().size() - 1).equals(this.animationOptions.getDirectionPoint())) {
                this.direction = -1.0f;
            }
        }
        // With direction 1 a linear run yields 0.5 halfway and with direction -1 it yields -0.5;
        // with 0 the start and end values are both 0.
        setObjectValues(new Object[]{Float.valueOf(0.0f), Float.valueOf(this.direction)});
    }

    /**
     * Holds the options rather than their listener, so the listener is looked up at each event and
     * may change after construction.
     */
    public static final class PolylineAnimatorListener extends AnimatorListenerAdapter {
        private final PolylineAnimationOptions animationOptions;

        PolylineAnimatorListener(PolylineAnimationOptions animationOptions) {
            this.animationOptions = animationOptions;
        }

        public final void onAnimationEnd(Animator animator) {
            if (this.animationOptions.getListener() != null) {
                this.animationOptions.getListener().onAnimationEnd();
            }
        }

        public final void onAnimationCancel(Animator animator) {
            if (this.animationOptions.getListener() != null) {
                this.animationOptions.getListener().onAnimationCancel(animator);
            }
        }

        public final void onAnimationStart(Animator animator) {
            if (this.animationOptions.getListener() != null) {
                this.animationOptions.getListener().onAnimationStart();
            }
        }
    }
}
