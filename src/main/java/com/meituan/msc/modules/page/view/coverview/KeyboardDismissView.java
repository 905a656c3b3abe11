/*
 * Cover-view layer that hides the soft keyboard when a press lands outside any input, unless
 * getHoldKeyboard asks for it to stay open. The remaining overrides only delegate to
 * CoverViewLayout, and CoverViewContainer builds this layer as its lower, scrollable one.
 */
package com.meituan.msc.modules.page.view.coverview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.logreportswitcher.utils.TouchUtils;
import com.dianping.nvnetwork.tnold.secure.KeyboardUtils;

public final class KeyboardDismissView extends CoverViewLayout {
    public KeyboardDismissView(Context context) {
        super(context);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // hide the soft keyboard when touching outside an input, unless it must be kept
        if (motionEvent.getAction() == 0
                && !getHoldKeyboard()
                && !TouchUtils.isTouchInInput(getContext(), motionEvent)) {
            KeyboardUtils.hideSoftInput(getContext(), getWindowToken(), 0);
        }
        // Hiding the keyboard never consumes the event, so CoverViewLayout still decides whether
        // the touch is handled.
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public final void addView(View view, int i, ViewGroup.LayoutParams layoutParams) {
        super.addView(view, i, layoutParams);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void removeView(View view) {
        super.removeView(view);
    }
}
