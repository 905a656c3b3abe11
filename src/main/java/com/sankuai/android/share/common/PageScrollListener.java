/*
 * Keeps the page indicator of the horizontal poster list in step with a PagerSnapHelper. While the
 * list moves, it measures how far the snapped poster's center is from the list's center. It passes
 * that fraction to animateIndicators for the current dot and the neighboring dot. Once scrolling
 * stops, it marks the snapped poster's dot as selected and records the index in the
 * PagerIndicator.
 */
package com.sankuai.android.share.common;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.android.share.common.util.PagerIndicator;

final class PageScrollListener extends RecyclerView.OnScrollListener {
    final PosterShareFragment host;
    final LinearLayout indicatorLayout;
    final PagerIndicator indicator;
    final LinearLayoutManager layoutManager;

    PageScrollListener(PosterShareFragment host, LinearLayoutManager layoutManager, LinearLayout indicatorLayout, PagerIndicator indicator) {
        this.host = host;
        this.layoutManager = layoutManager;
        this.indicatorLayout = indicatorLayout;
        this.indicator = indicator;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 停止滚动
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 获取poster View
            View snap = host.pagerSnapHelper.findSnapView(layoutManager);
            if (snap != null) {
                // 当前poster的position
                int position = layoutManager.getPosition(snap);
                if (position != RecyclerView.NO_POSITION && indicator != null) {
                    // 获取PagerIndicator当前的index
                    if (position != indicator.getCurrentIndex()) {
                        // index不相等，新的poster被选中
                        PosterShareFragment.setIndicatorSelected(host,indicatorLayout, position);
                        indicator.setCurrentIndex(position);
                    }
                }
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 没有显示的view
        View snap = host.pagerSnapHelper.findSnapView(layoutManager);
        if (snap == null) {
            return;
        }
        // 当前要显示的view
        int currPosition = layoutManager.getPosition(snap);
        if (currPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // One full poster width counts as a whole page of travel, so ratio reaches 1 when the two
        // centers are a full poster apart.
        final float TOTAL_OFFSET = snap.getWidth();
        int recyclerViewCenterX = recyclerView.getWidth() / 2;
        int snapCenterX = snap.getLeft() + snap.getWidth() / 2;
        // offset > 0, 下一个view
        // offset < 0, 上一个view
        int offset = recyclerViewCenterX - snapCenterX;
        // Example: a list width of 1080 gives a center of 540. A 600-wide poster with left at -60
        // has its center at 240, so offset is 300, ratio is 0.5, and the next poster is
        // currPosition+1.
        float ratio = Math.min(1f, Math.abs(offset * 1.0f / TOTAL_OFFSET));
        int nextPosition = -1;
        // The bounds checks keep nextPosition inside 0..size-1 of posterBitmaps, so the last
        // poster has no right neighbor and the first has no left one. An offset of 0 animates
        // nothing.
        if (offset > 0 && currPosition < host.posterBitmaps.size() - 1) {
            nextPosition = currPosition + 1;
        } else if (offset < 0 && currPosition > 0) {
            nextPosition = currPosition - 1;
        }
        if (nextPosition != -1) {
            // 一个变大，一个变小
            PosterShareFragment.animateIndicators(host, indicatorLayout, currPosition, nextPosition, ratio);
        }
        indicator.updateOnScroll(layoutManager, recyclerView);
    }
}
