/*
 * Update listener that scales a view's layout height to the given measured height times the
 * animated value, and returns sizing to the view's content when the animation ends.
 */
package com.meituan.android.paybase.common.utils.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.paybase.utils.CashAmountArithUtils;

final class WrapHeightListener implements ValueAnimator.AnimatorUpdateListener{

    private final View view;
    private final int height;

    private WrapHeightListener(View view, int height) {
        this.view = view;
        this.height = height;
    }

    public static ValueAnimator.AnimatorUpdateListener createWrapHeightListener(View view, int height) {
        return new WrapHeightListener(view, height);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View view = this.view;
        int height = this.height;
        // GONE views are skipped.
        if (view.getVisibility() == View.GONE) return;


        view.getLayoutParams().height = (int) (height * (Float) valueAnimator.getAnimatedValue());

        // When the comparison with 1 returns 0, the fixed pixel height is replaced with
        // wrap_content, so later content changes can resize the view.
        if (CashAmountArithUtils.compareNumbers((Float) valueAnimator.getAnimatedValue(), 1d) == 0) {
            // 动画值到达1时，高度改为wrap_content
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        view.requestLayout();
    }
}
