/*
 * Routes ValueAnimator updates by a type code. Type 0 treats the target as a LoadingDialogView and
 * rotates its spinner. Any other type treats the target as an ImageView and passes it to
 * LoadingAnimations.
 */
package com.meituan.android.neohybrid.app.base.view;

import android.animation.ValueAnimator;
import android.widget.ImageView;

import com.meituan.android.neohybrid.neo.loading.LoadingAnimations;

public final class LoadingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final Object target;

    public LoadingAnimatorListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The casts depend on the type matching the target given to the constructor; a mismatch
        // throws ClassCastException on the first frame.
        switch (this.type) {
            case 0:
                LoadingDialogView.rotateSpinner((LoadingDialogView) this.target, valueAnimator);
                return;
            default:
                LoadingAnimations.applyAnimatedValue((ImageView) this.target, valueAnimator);
                return;
        }
    }
}
