/*
 * Finishes the marketing view's hide animation by setting that view GONE once the animation ends;
 * start and repeat events need no action.
 */
package com.meituan.android.cashier.fragment;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
    final CashierFragment fragment;

    HideAnimationListener(CashierFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The field is read only at the end of the animation, so it is null-checked then.
        if (this.fragment.marketingView != null) {
            this.fragment.marketingView.setVisibility(View.GONE);
        }
    }
}
