/*
 * Runs height animations on a view, ending any still-running animator first so two animations
 * never fight over the same view. Action 1 makes the view visible and grows it from 0 to 1. Action
 * 2 shrinks it from 1 to 0 with a ViewCollapseListener attached. Any other action returns null.
 */
package com.meituan.android.pay.desk.payment.anim;

import android.animation.Animator;
import android.view.View;

import com.meituan.android.paybase.common.utils.anim.AnimUtils;

public final class PaymentViewAnimator {
    public static Animator animate(View view, int height, int from, Animator animator, int action)
    {
        if (animator != null && animator.isRunning())
            animator.end();
        if (action == 1)
        {
            view.setVisibility(View.VISIBLE);
            return AnimUtils.animateHeightIn(view, height, from, null, new float[] {
                0.0F, 1.0F
            });
        }
        if (action == 2)
            return AnimUtils.animateHeightIn(view, height, from, new ViewCollapseListener(view), new float[] {
                1.0F, 0.0F
            });
        else
            return null;
    }

}
