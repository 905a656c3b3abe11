/*
 * Spaces pages along the scroll axis by shifting each one by offset times its position relative to
 * the current page. With an offset of 20, the page at pos 1 moves 20 px forward, the page at -1
 * moves 20 px back, and the current page stays put.
 */
package com.sankuai.waimai.machpro.component.swiper_v2;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class OffsetPageTransformer implements SwiperViewPager.SwiperPageTransformer {
    private final int offset;

    public OffsetPageTransformer(int pixel) {
        this.offset = pixel;
    }

    /**
     * <pre>
     * pos 是 page 相对当前页的位置，page 沿滚动方向平移 offset * pos 像素。
     * </pre>
     */
    @Override
    public final void transformPage(@NonNull View view, float pos) {
        ViewParent parent = view.getParent();
        ViewParent parentParent = parent.getParent();
        // The page must sit in a RecyclerView directly inside a SwiperViewPager, because the
        // orientation is read from that grandparent; anything else throws.
        if (!(parent instanceof RecyclerView) || !(parentParent instanceof SwiperViewPager))
            throw new IllegalStateException("Expected the page view to be managed by a ViewPager2 instance.");
        SwiperViewPager viewPager2 = (SwiperViewPager) parentParent;
        if (viewPager2.getOrientation() == 0) {
            view.setTranslationX(offset * pos);
        } else {
            view.setTranslationY(offset * pos);
        }
    }
}
