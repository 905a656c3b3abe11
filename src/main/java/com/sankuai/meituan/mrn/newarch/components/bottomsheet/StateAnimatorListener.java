/*
 * Finishes a state-change animation: it clears the sheet's animating flag and its current-animator
 * slot, and commits targetState only when the animation ran to completion. Android calls
 * onAnimationEnd after onAnimationCancel as well, so the cancelled flag is what stops a cancelled
 * animation from still setting the target state.
 */
package com.sankuai.meituan.mrn.newarch.components.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

final class StateAnimatorListener extends AnimatorListenerAdapter {

    final int targetState;

    final MRNBottomSheetView bottomSheet;

    private boolean cancelled;

    StateAnimatorListener(MRNBottomSheetView bottomSheet, int targetState) {
        this.bottomSheet = bottomSheet;
        this.targetState = targetState;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        bottomSheet.animating.set(false);
        // compareAndSet clears the slot only if it still holds this animation, so a newer animator
        // started in the meantime stays registered.
        bottomSheet.currentAnimator.compareAndSet((ValueAnimator) animation, null);
        if (!cancelled) {
            bottomSheet.setStateInternal(targetState);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
        bottomSheet.animating.set(false);
        bottomSheet.currentAnimator.compareAndSet((ValueAnimator) animation, null);
    }
}
