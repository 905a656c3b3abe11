/*
 * Update listener that sets a view's layout height to the measured height times the animated
 * value; for example, 200 px at 0.5 gives 100 px.
 */
package com.meituan.android.paybase.common.utils.anim;

import android.animation.ValueAnimator;
import android.view.View;

final class HeightAnimListener implements ValueAnimator.AnimatorUpdateListener{

    private final View view;
    private final int height;

    private HeightAnimListener(View view, int height) {
        this.view = view;
        this.height = height;
    }

    public static ValueAnimator.AnimatorUpdateListener createHeightListener(View view, int height) {
        return new HeightAnimListener(view, height);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View view = this.view;
        int height = this.height;
        // GONE views are left untouched. The view must have layout params, since they are
        // dereferenced directly.
        if (view.getVisibility() == View.GONE) return;


        view.getLayoutParams().height = (int) (height * (Float) valueAnimator.getAnimatedValue());
        view.requestLayout();
    }
}
