/*
 * Bridges the shimmer ValueAnimator's lifecycle to ShimmerView state and events: start marks the
 * view playing, and end resets the stripe and reports finished or cancel.
 */
package com.sankuai.waimai.irmo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.sankuai.waimai.irmo.render.EffectRenderer;

final class EffectAnimatorListener extends AnimatorListenerAdapter {
    final ShimmerView view;
    final float endValue;

    EffectAnimatorListener(ShimmerView view, float endValue) {
        this.view = view;
        this.endValue = endValue;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Moves the gradient back to its start offset; playing false then stops onDraw from
        // painting it.
        ShimmerView.updateShaderOffset(view, endValue);
        view.playing = false;
        // canceled is set by detach, release or setCanceled before ending; it is cleared so the
        // next run reports normally.
        view.dispatchEvent(view.canceled ? EffectRenderer.EffectEvent.effect_cancel : EffectRenderer.EffectEvent.effect_finished);
        view.canceled = false;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        EffectRenderer.EffectEvent start = EffectRenderer.EffectEvent.effect_start;
        super.onAnimationStart(animator);
        view.playing = true;
        view.dispatchEvent(start);
        view.canceled = false;
    }
}
