package com.sankuai.waimai.machpro.component.swiper;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.waimai.machpro.component.swiper_v2.MPSwiperComponentV2;
import com.sankuai.waimai.machpro.component.swiper_v2.SwiperViewPager;

/**
 * The swiper's list. With auto play on, it moves to the next page every interval (ms) while it is
 * shown and not touched, telling the component first; past the last page it goes back to the
 * first, at once unless the pager is infinite.
 */
public class SwiperRecyclerView extends RecyclerView {

    private MPSwiperComponentV2 component;
    private int interval = 3000;
    private boolean autoPlay;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!autoPlay || !(getParent() instanceof SwiperViewPager) || getAdapter() == null) {
                return;
            }
            SwiperViewPager pager = (SwiperViewPager) getParent();
            int count = getAdapter().getItemCount();
            if (count > 1) {
                int item = pager.getCurrentItem() + 1;
                boolean wrap = item >= count;
                if (wrap) {
                    item = 0;
                }
                if (component != null) {
                    component.dispatchWillScroll(item);
                }
                pager.setCurrentItem(item, !wrap || pager.isInfinite());
            }
            postDelayed(this, interval);
        }
    };

    public SwiperRecyclerView(Context context) {
        super(context);
    }

    public final void setSwiperComponentV2(MPSwiperComponentV2 component) {
        this.component = component;
    }

    public final void setInterval(int interval) {
        if (interval > 0) {
            this.interval = interval;
            startAutoPlay();
        }
    }

    public final void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        startAutoPlay();
    }

    /** (Re)starts the timer; it runs only while auto play is on. */
    public final void startAutoPlay() {
        removeCallbacks(next);
        if (autoPlay) {
            postDelayed(next, interval);
        }
    }

    public final void stopAutoPlay() {
        removeCallbacks(next);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
