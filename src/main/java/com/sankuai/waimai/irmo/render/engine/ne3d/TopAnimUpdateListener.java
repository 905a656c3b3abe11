/*
 * On each tick of the engine's loop animator, moves the overlay onto the primary video view. The
 * overlay container is shown only when that view and all its ancestors are visible, and hidden
 * otherwise.
 */
package com.sankuai.waimai.irmo.render.engine.ne3d;

import android.animation.ValueAnimator;
import android.view.View;

import com.sankuai.waimai.irmo.utils.InfLogger;

final class TopAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NakedEye3dEngine engine;

    TopAnimUpdateListener(final NakedEye3dEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // The overlay is used without a null check; the loop animator is created only in the
        // bindLayer branch that creates the overlay.
        final boolean isValid = this.engine.overlay.syncToView(this.engine.getPrimaryVapView());
        if (this.engine.overlayContainer == null) {
            return;
        }
        final int visibility = isValid ? View.VISIBLE : View.INVISIBLE;
        // Visibility is set and logged only when it changes, not on every frame.
        if (this.engine.overlayContainer.getVisibility() != visibility) {
            this.engine.overlayContainer.setVisibility(visibility);
            InfLogger.log("IrmoNakedEye3dEngine_Irmo TrackingAnimator onAnimationUpdate - TopAnim visibility change to " + isValid);
        }
    }
}
