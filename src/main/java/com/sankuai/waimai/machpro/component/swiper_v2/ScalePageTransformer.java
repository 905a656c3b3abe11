/*
 * Shrinks pages by their distance from the current page: pos 0 is full size, pos at or beyond ±1
 * uses scale, and in between the size changes linearly. With a scale of 0.8, pos -0.5 gives 0.9
 * and pos 0.25 gives 0.95, since both sides reduce to 1 - (1 - scale) * |pos|.
 */
package com.sankuai.waimai.machpro.component.swiper_v2;

import android.view.View;

import androidx.annotation.NonNull;

public final class ScalePageTransformer implements SwiperViewPager.SwiperPageTransformer {
    private float scale;

    public ScalePageTransformer(float unselectedScale) {
        this.scale = unselectedScale;
    }

    @Override
    public final void transformPage(@NonNull View view, float pos) {
        if (pos == 0.0F) {
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
        } else if (pos >= 1.0F || pos <= -1.0F) {
            view.setScaleX(this.scale);
            view.setScaleY(this.scale);
        }

        if (pos < 0.0F && pos > -1.0F) {
            float v = 1.0F - (1.0F - this.scale) * Math.abs(pos);
            view.setScaleX(v);
            view.setScaleY(v);
        }

        if (pos > 0.0F && pos < 1.0F) {
            float v = this.scale + (1.0F - this.scale) * (1.0F - pos);
            view.setScaleX(v);
            view.setScaleY(v);
        }

    }
}
