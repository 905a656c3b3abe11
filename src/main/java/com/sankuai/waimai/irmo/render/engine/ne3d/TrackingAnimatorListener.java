package com.sankuai.waimai.irmo.render.engine.ne3d;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.sankuai.waimai.irmo.utils.InfLogger;

/**
 * Logs when the animator that keeps the overlay video on the primary one starts, and when it ends
 * or is cancelled.
 */
final class TrackingAnimatorListener extends AnimatorListenerAdapter {
    final NakedEye3dEngine engine;

    TrackingAnimatorListener(final NakedEye3dEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        InfLogger.log("IrmoNakedEye3dEngine_Irmo TrackingAnimator onAnimationStart " + engine);
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
        InfLogger.log("IrmoNakedEye3dEngine_Irmo TrackingAnimator onAnimationCancel " + engine);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        InfLogger.log("IrmoNakedEye3dEngine_Irmo TrackingAnimator onAnimationEnd " + engine);
    }
}
