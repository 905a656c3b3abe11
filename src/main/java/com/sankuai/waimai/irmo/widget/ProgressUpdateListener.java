/*
 * Feeds each animated x value into the ShimmerView gradient matrix and invalidates, sliding the
 * stripe across the view frame by frame.
 */
package com.sankuai.waimai.irmo.widget;

import android.animation.ValueAnimator;

final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ShimmerView view;

    ProgressUpdateListener(ShimmerView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (float) (Float) valueAnimator.getAnimatedValue();
        ShimmerView.updateShaderOffset(view, floatValue);
    }
}
