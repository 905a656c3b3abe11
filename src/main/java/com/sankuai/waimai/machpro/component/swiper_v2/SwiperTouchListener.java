package com.sankuai.waimai.machpro.component.swiper_v2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holds the swiper's auto play while a finger is on it, and starts it again when the finger
 * lifts. The touch goes on to the list.
 */
final class SwiperTouchListener implements View.OnTouchListener {
    private final MPSwiperComponentV2 component;

    SwiperTouchListener(MPSwiperComponentV2 component) {
        this.component = component;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            component.pager.getRecyclerView().stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            component.pager.getRecyclerView().startAutoPlay();
        }
        return false;
    }
}
