/*
 * Update listener for one shake step, where index selects that step's entries in AnimUtils.ratios
 * and amplitudes.
 */
package com.meituan.android.paybase.common.utils.anim;

import android.animation.ValueAnimator;
import android.view.View;

final class TranslateListener implements ValueAnimator.AnimatorUpdateListener{

    private final View view;
    private final int index;

    private TranslateListener(View view, int index) {
        this.view = view;
        this.index = index;
    }

    public static ValueAnimator.AnimatorUpdateListener createTranslateListener(View view, int index) {
        return new TranslateListener(view, index);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (Float) valueAnimator.getAnimatedValue();
        float width = view.getWidth();
        // The offset scales with the view width. For example, step 1 at value 0.5 gives
        // width*(0.5*28/56 - 0.25) = 0.
        view.setTranslationX(width * value * AnimUtils.amplitudes[index] / 56 + width * AnimUtils.ratios[index]);
    }
}
