/*
 * ViewPager whose swiping can be switched off, and which fills a page with its component whenever
 * that page is selected through setCurrentItem, using the FramePagerAdapter it was given.
 */
package com.sankuai.waimai.machpro.component.viewpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public final class ScrollControlViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    private FramePagerAdapter adapter;

    public ScrollControlViewPager(Context context) {
        super(context);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // With scrolling disabled, the pager neither intercepts nor handles touches.
            if (!scrollEnabled) {
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
        }
        // If the base handling throws, the touch is not intercepted.
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        try {
            if (!scrollEnabled) {
                return false;
            }
            return super.onTouchEvent(ev);
        } catch (Exception e) {
        }
        // If the base handling throws, the event is still reported as handled.
        return true;
    }

    @Override
    public void setAdapter(PagerAdapter arg) {
        super.setAdapter(arg);
        // Only a FramePagerAdapter may be passed; any other adapter fails this cast after the base
        // class has already taken it.
        adapter = (FramePagerAdapter) arg;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        if (adapter != null) {
            // The frame is looked up after super, so a frame the pager has just instantiated can
            // be found. If none is cached, attachComponent gets null and does nothing.
            ViewGroup viewGroup = adapter.getViews().get(item);
            adapter.attachComponent(viewGroup, item);
        }
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnabled = scrollEnable;
    }
}
