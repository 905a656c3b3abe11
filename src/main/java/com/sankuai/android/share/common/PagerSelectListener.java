/*
 * Handles PagerIndicator page events for the poster list. A reset selects the first indicator dot.
 * Choosing a position scrolls the RecyclerView there smoothly and tells the poster adapter which
 * poster is selected.
 */
package com.sankuai.android.share.common;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.android.share.common.util.PagerIndicator;

final class PagerSelectListener implements PagerIndicator.PageListener {
    final RecyclerView recyclerView;
    final PosterShareFragment host;
    final LinearLayout indicatorLayout;

    PagerSelectListener(PosterShareFragment host, RecyclerView recyclerView, LinearLayout indicatorLayout) {
        this.host = host;
        this.recyclerView = recyclerView;
        this.indicatorLayout = indicatorLayout;
    }

    @Override
    public void onReset() {
        PosterShareFragment.setIndicatorSelected(host, indicatorLayout, 0);
    }

    // 滚动到确切的Poster
    @Override
    public void onPositionSelected(int position) {
        recyclerView.smoothScrollToPosition(position);
        // The adapter is updated right away, before the smooth scroll finishes.
        host.posterAdapter.setSelectedPosition(position);
    }
}
