package com.sankuai.waimai.mach.component.countdown;

import android.os.CountDownTimer;
import android.widget.FrameLayout;

import com.sankuai.waimai.mach.component.base.BaseComponent;
import com.sankuai.waimai.mach.component.interf.LayoutListener;

import java.util.ArrayList;

/**
 * <countdown/>
 */
public final class CountDownComponent extends BaseComponent<FrameLayout> implements LayoutListener {
    private ArrayList items = new ArrayList<>();
    private CountDownTimer timer;

    @Override
    public final void onLayout() {
       
    }

    /**
     * Drops the view, cancels any running timer, then removes this from the Mach's observers;
     * getMach() must not be null.
     */
    @Override
    public final void releaseView() {
        super.releaseView();
        if (timer != null) {
            timer.cancel();
        }
        getMach().removeViewTreeObserver(this);
        getMach().unregisterLifecycleObserver(this);
    }

    /**
     * Also nulls the timer and empties items, so a later releaseView skips the cancel.
     */
    @Override
    public final void onActivityDestroyed() {
        super.onActivityDestroyed();
        getMach().removeViewTreeObserver(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (items != null) {
            items.clear();
        }
    }
}
