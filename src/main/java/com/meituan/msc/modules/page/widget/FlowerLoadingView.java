/*
 * Image view that spins a loading frame in 45-degree steps while it is both visible and attached.
 * The shown flag is set only by visibility changes, and the attach and detach callbacks consult
 * it: attach restarts the animator only when shown, while detach always cancels it. Passing light
 * tints a mutated copy of the drawable white.
 */
package com.meituan.msc.modules.page.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.msc.common.utils.DisplayUtils;
import com.meituan.msc.lib.MscDrawables;
import com.meituan.msc.modules.reporter.MSCLogger;

final public class FlowerLoadingView extends AppCompatImageView {
    private boolean shown;
    private ValueAnimator animator;

    /**
     * 30 dp converted to pixels once, when the class is loaded.
     */
    public static int defaultSize = DisplayUtils.dp2px(30.0F);

    public FlowerLoadingView(Context context, boolean light) {
        super(context);
        setup(context, light);
    }

    private void setup(Context context, boolean light) {
        Drawable drawable = context.getResources().getDrawable(MscDrawables.icon_loading_frame_0);
        if (light) {
            // mutate gives this view its own drawable state, so the white tint does not reach
            // other users of the same resource.
            drawable = drawable.mutate();
            drawable.setTint(Color.WHITE);
        }
        setImageDrawable(drawable);


        // Rotates the frame in 8 steps of 45 degrees
        animator = ValueAnimator.ofInt(0, 8);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animated value becomes a rotation, e.g. 3 gives 135 degrees; 8 gives 360,
                // the same pose as 0.
                setRotation(((int) animation.getAnimatedValue()) * 45);
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        // -1 is ValueAnimator.INFINITE, so the spin repeats until it is cancelled or paused.
        animator.setRepeatCount(-1);
        // One full 0-to-8 cycle takes 496 ms.
        animator.setDuration(496);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shown && animator != null) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator stops on detach and starts again on attach if the view is still shown.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (visibility == View.VISIBLE) {
            // The shown guard makes repeated VISIBLE callbacks log and start the animator only
            // once.
            if (!shown) {
                MSCLogger.info("FlowerLoadingIndicator", "FlowerLoadingIndicator[" + hashCode() + "]" + ": FlowerLoadingView" + " show");
                if (animator != null) {
                    animator.start();
                }
                shown = true;
            }
        } else {
            if (shown) {
                MSCLogger.info("FlowerLoadingIndicator", "FlowerLoadingIndicator[" + hashCode() + "]" + ": FlowerLoadingView" + " hide");
                if (animator != null) {
                    // Hiding pauses rather than cancels; a later show calls start, which runs the
                    // animation from the beginning.
                    animator.pause();
                }
                shown = false;
            }
        }
    }
}
