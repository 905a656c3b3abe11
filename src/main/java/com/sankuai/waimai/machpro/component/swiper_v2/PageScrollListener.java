/*
 * Turns raw RecyclerView scrolling into page-change events for one callback. Scroll state changes
 * are forwarded as they are, and each scroll reports the first visible position and how far its
 * leading edge has moved out of view. The constructor casts the pager's recycler view layout
 * manager to LinearLayoutManager, so the pager must have set one up first.
 */
package com.sankuai.waimai.machpro.component.swiper_v2;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.waimai.machpro.component.swiper.SwiperRecyclerView;

public final class PageScrollListener extends RecyclerView.OnScrollListener {
    private final SwiperViewPager pager;
    private final SwiperRecyclerView recyclerView;
    /**
     * Single target: setCallback replaces it, and events are dropped while it is null.
     */
    private SwiperViewPager.SwiperPageChangeCallback callback;
    private final LinearLayoutManager layoutManager;

    public PageScrollListener(SwiperViewPager pager) {
        this.pager = pager;
        this.recyclerView = pager.getRecyclerView();
        this.layoutManager = (LinearLayoutManager)this.recyclerView.getLayoutManager();
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (callback != null) {
            callback.onPageScrollStateChanged(newState);
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // 获取的是 RecyclerView 视图中第一个可见的 ViewHolder Position
        final int firstVisiblePosition = this.layoutManager.findFirstVisibleItemPosition();

        // 没有可见 item 时为 -1
        if (firstVisiblePosition == -1) return;

        View firstVisibleView = this.layoutManager.findViewByPosition(firstVisiblePosition);
        if (firstVisibleView == null) return;

        int firstVisibleItemSize = firstVisibleView.getHeight();
        // These are the vertical values; orientation 0 swaps in width and left below.
        int firstVisibleItemOffset = -(int) (firstVisibleView.getTop() * (double) 1);
        if (this.layoutManager.getOrientation() == 0) {
            firstVisibleItemSize = firstVisibleView.getWidth();
            firstVisibleItemOffset = -(int) (firstVisibleView.getLeft() * (double) 1);
        }

        // 第一个可见 item 相对页偏移滚出的距离
        int position = firstVisibleItemOffset;

        int offset = pager.pageOffset;

        // The pager's pageOffset is added before negatives are clamped to 0; width 1000, left -250
        // and pageOffset 0 give 250 px and an offset fraction of 0.25.
        position += offset;
        if (position < 0) position = 0;
        // A view of zero size reports 0 instead of dividing by zero.
        float positionOffset = firstVisibleItemSize == 0 ? 0.0F : position / (float) firstVisibleItemSize;

        if (this.callback != null) {
            this.callback.onPageScrolled(firstVisiblePosition, positionOffset, position);
        }
    }

    public final void setCallback(SwiperViewPager.SwiperPageChangeCallback callback) {
        this.callback = callback;
    }
}
