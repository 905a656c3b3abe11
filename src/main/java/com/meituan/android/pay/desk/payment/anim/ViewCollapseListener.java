/*
 * Sets the view to GONE when its animation ends.
 */
package com.meituan.android.pay.desk.payment.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the view once its collapse animation ends.
 */
final class ViewCollapseListener extends AnimatorListenerAdapter {
    private final View view;

    ViewCollapseListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE, not INVISIBLE, so the collapsed view no longer takes layout space.
        view.setVisibility(View.GONE);
    }
}
