/*
 * Applies a page transformer while scrolling by giving every attached child its offset from the
 * current page: its adapter position minus position minus positionOffset. With position 3 and
 * positionOffset 0.25, the child at 3 gets -0.25 and the child at 4 gets 0.75. Selection and state
 * events are ignored, and nothing happens while no transformer is set.
 */
package com.sankuai.waimai.machpro.component.swiper_v2;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

final class TransformingPageChangeCallback extends SwiperViewPager.SwiperPageChangeCallback {
    private final LinearLayoutManager layoutManager;
    private SwiperViewPager.SwiperPageTransformer pageTransformer;

    TransformingPageChangeCallback(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.pageTransformer == null) {
            return;
        }
        float negativeOffset = -positionOffset;

        // Visits only the children currently attached to the layout manager.
        for(int i = 0; i < this.layoutManager.getChildCount(); ++i) {
            View view = this.layoutManager.getChildAt(i);
            if (view != null) {
                int currentPosition = this.layoutManager.getPosition(view);
                float viewOffset = negativeOffset + (float)(currentPosition - position);
                this.pageTransformer.transformPage(view, viewOffset);
            }
        }

    }

    @Override
    public final void onPageSelected(int position) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    final SwiperViewPager.SwiperPageTransformer getPageTransformer() {
        return this.pageTransformer;
    }

    final void setPageTransformer(@Nullable SwiperViewPager.SwiperPageTransformer pageTransformer) {
        this.pageTransformer = pageTransformer;
    }
}
