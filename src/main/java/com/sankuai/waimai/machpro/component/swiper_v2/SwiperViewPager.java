/*
 * Wraps a SwiperRecyclerView, with a linear layout manager and an AlignmentSnapHelper, inside a
 * frame. Scroll events go from a PageScrollListener into one composite callback. That composite
 * feeds the page transformer, an idle handler that turns the snapped page into the selection, and
 * any callbacks registered later. Layout recomputes pageOffset, which non-smooth jumps pass to the
 * layout manager so the page lands aligned.
 */
package com.sankuai.waimai.machpro.component.swiper_v2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.waimai.machpro.component.swiper.SwiperRecyclerView;

/**
 * The swiper's pager: a list of pages that snaps one page at a time, to the start or the centre
 * (alignment 0 or 1), across or down (orientation 0 or 1). Scrolls reach the registered callbacks
 * and the page transformer; a page counts as selected once the list comes to rest on it.
 */
public class SwiperViewPager extends FrameLayout {

    /** Page events; each does nothing unless overridden. */
    public abstract static class SwiperPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    /** Moves or scales a page by its distance from the current page, in pages. */
    public interface SwiperPageTransformer {
        void transformPage(@NonNull View page, float position);
    }

    /** Where an aligned page's leading edge lies from the pager's start: 0, or the centring gap. */
    int pageOffset;
    private final SwiperRecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final CompositePageChangeCallback callbacks = new CompositePageChangeCallback();
    private final TransformingPageChangeCallback transformingCallback;
    private final AlignmentSnapHelper snapHelper;
    private int alignmentType;
    private int currentItem;
    private boolean userInputEnabled = true;
    private boolean infinite;

    public SwiperViewPager(Context context) {
        super(context);
        recyclerView = new SwiperRecyclerView(context);
        // Both scroll checks also need userInputEnabled. Turning input off therefore stops the
        // layout manager from taking drags and flings in either orientation. The flag is read on
        // every check, so a change applies without a relayout.
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return userInputEnabled && super.canScrollHorizontally();
            }

            @Override
            public boolean canScrollVertically() {
                return userInputEnabled && super.canScrollVertically();
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        snapHelper = new AlignmentSnapHelper(this);
        snapHelper.attachToRecyclerView(recyclerView);
        PageScrollListener scrollListener = new PageScrollListener(this);
        scrollListener.setCallback(callbacks);
        recyclerView.addOnScrollListener(scrollListener);
        // The transformer is added to the composite before the idle selector and before any
        // callback that comes through registerOnPageChangeCallback.
        transformingCallback = new TransformingPageChangeCallback(layoutManager);
        callbacks.addCallback(transformingCallback);
        callbacks.addCallback(new SwiperPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The snapped child is looked up only at idle, so a page merely passed during a
                // drag or fling is never selected. A null snap view, as with no children, leaves
                // the selection as it was.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(layoutManager);
                    if (snapView != null) {
                        select(layoutManager.getPosition(snapView));
                    }
                }
            }
        });
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first laid-out child is measured, so centring takes every page to be that
        // child's size.
        View page = layoutManager.getChildCount() > 0 ? layoutManager.getChildAt(0) : null;
        if (alignmentType == 1 && page != null) {
            // Example: a pager 1080 px wide and a page 900 px wide under orientation 0 give (1080
            // - 900) / 2 = 90, so the page's leading edge sits 90 px in. Integer division drops an
            // odd pixel.
            pageOffset = getOrientation() == 0 ? (getWidth() - page.getWidth()) / 2 : (getHeight() - page.getHeight()) / 2;
        } else {
            // Start alignment, or no child laid out yet, keeps the offset at 0.
            pageOffset = 0;
        }
    }

    private void select(int item) {
        // currentItem starts at 0, so selecting page 0 before any other page fires nothing.
        // Repeats of the same page are dropped the same way.
        if (item != currentItem) {
            currentItem = item;
            callbacks.onPageSelected(item);
        }
    }

    public final void registerOnPageChangeCallback(SwiperPageChangeCallback callback) {
        callbacks.addCallback(callback);
    }

    public final SwiperRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public final void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public final void setPageTransformer(SwiperPageTransformer transformer) {
        transformingCallback.setPageTransformer(transformer);
    }

    public final int getAlignmentType() {
        return alignmentType;
    }

    public final void setAlignmentType(int alignmentType) {
        this.alignmentType = alignmentType;
        // The relayout lets onLayout recompute pageOffset for the new alignment.
        requestLayout();
    }

    public final int getOrientation() {
        return layoutManager.getOrientation();
    }

    public final void setOrientation(int orientation) {
        layoutManager.setOrientation(orientation);
    }

    public final int getCurrentItem() {
        return currentItem;
    }

    /** Shows the page, scrolling to it when smooth; it is selected at once when not. */
    public final void setCurrentItem(int item, boolean smooth) {
        if (smooth) {
            // A smooth scroll leaves currentItem untouched here. The idle callback selects
            // whatever page the snap helper settles on.
            recyclerView.smoothScrollToPosition(item);
        } else {
            // This uses the pageOffset from the latest layout, so before the first layout a page
            // is placed at the start even under centring.
            layoutManager.scrollToPositionWithOffset(item, pageOffset);
            select(item);
        }
    }

    public final void setUserInputEnabled(boolean enabled) {
        this.userInputEnabled = enabled;
    }

    public final boolean isInfinite() {
        return infinite;
    }

    public final void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }
}
