/*
 * Forwards page selection to dispatchDidScroll, which reads the pager's current item itself, so
 * the position argument goes unused.
 */
package com.sankuai.waimai.machpro.component.swiper_v2;

/**
 * 分页选中回调
 */
final class PageSelectedCallback extends SwiperViewPager.SwiperPageChangeCallback {
    final MPSwiperComponentV2 component;

    PageSelectedCallback(MPSwiperComponentV2 component) {
        this.component = component;
    }

    @Override
    public final void onPageSelected(int position) {
        MPSwiperComponentV2.dispatchDidScroll(this.component);
    }
}
