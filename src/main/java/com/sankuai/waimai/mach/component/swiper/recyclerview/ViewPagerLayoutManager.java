package com.sankuai.waimai.mach.component.swiper.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out in one row, one interval apart, the item at the scroll offset placed at the
 * base offsets; each laid-out item gets its distance from that place (its offset) for a subclass to
 * scale, move or fade it. A scroll of dx pixels moves the offset by dx / getDistanceFactor().
 */
public abstract class ViewPagerLayoutManager extends RecyclerView.LayoutManager {

    /** The item's width, measured from the first item. */
    protected int itemSpacing;
    /** How far apart two neighbouring items stand; the item's width unless a subclass changes it. */
    protected float itemInterval;
    /** The offset past which an item is drawn fully faded in; one interval unless changed. */
    protected float alphaDistance;
    protected int baseOffsetX;
    protected int baseOffsetY;
    private float offset;

    /** How many offset units one pixel of scroll is worth, as its reciprocal. */
    protected abstract float getDistanceFactor();

    /** The furthest offset at which an item is still laid out, on either side. */
    protected abstract float getMaxOffset();

    protected abstract void transformItem(View child, float itemOffset);

    /** Sets the base offsets for a new layout. */
    protected abstract void resetOffsets();

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        if (itemSpacing == 0) {
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            itemSpacing = getDecoratedMeasuredWidth(first);
            itemInterval = itemSpacing;
            alphaDistance = itemInterval;
            recycler.recycleView(first);
        }
        resetOffsets();
        offset = Math.min(offset, (state.getItemCount() - 1) * itemInterval);
        layoutItems(recycler, state);
    }

    private void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        float maxOffset = Math.max(getMaxOffset(), getWidth());
        for (int i = 0; i < state.getItemCount(); i++) {
            float itemOffset = i * itemInterval - offset;
            if (Math.abs(itemOffset) > maxOffset) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int left = baseOffsetX + Math.round(itemOffset);
            layoutDecoratedWithMargins(child, left, baseOffsetY,
                    left + getDecoratedMeasuredWidth(child), baseOffsetY + getDecoratedMeasuredHeight(child));
            transformItem(child, itemOffset);
        }
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0) {
            return 0;
        }
        float last = (state.getItemCount() - 1) * itemInterval;
        float target = Math.max(0, Math.min(last, offset + dx / getDistanceFactor()));
        float moved = (target - offset) * getDistanceFactor();
        offset = target;
        layoutItems(recycler, state);
        return Math.round(moved);
    }

    @Override
    public void scrollToPosition(int position) {
        offset = position * itemInterval;
        requestLayout();
    }
}
