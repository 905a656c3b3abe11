/*
 * Tracks a view through states 0, 1 and 2, and isActive treats every state except 0 as active. A
 * touch down or move sets 1, while up or cancel sets 2. onScrollBegin moves 0 to 2, and
 * checkScrollIdle, run once per frame, returns a view in state 2 to 0 after the scroll offset has
 * matched lastScrollY on enough checks.
 */
package com.facebook.newarch.react.views.scroll.custom;

import android.view.MotionEvent;
import android.view.View;

import com.facebook.newarch.react.bridge.ReactContext;

public final class ScrollStateTracker {
    public int state = 0;

    private int idleCount = 0;

    private final View view;
    private int lastScrollY;

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
        }
    }

    public final void checkScrollIdle() {
        if (this.state != 2) {
            return;
        }
        if (this.view.getScrollY() == this.lastScrollY) {
            // The count must exceed 1 before the state changes. On three unchanged checks after a
            // reset, the count goes 0 to 1, then 1 to 2, and the third check sets state 0.
            if (this.idleCount > 1) {
                setState(0);
            } else {
                this.idleCount++;
            }
        }
    }

    public final void onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // The cases are MotionEvent's DOWN, UP, MOVE and CANCEL codes. A DOWN also resets the
            // idle count for the next settle.
            case 0:
                idleCount = 0;
                setState(1);
                return;
            case 1:
                setState(2);
                return;
            case 2:
                if (this.state != 1) {
                    setState(1);
                }
                return;
            case 3:
                setState(2);
                return;
            default:
        }
    }

    public final void onScrollBegin(int scrollY) {
        if (this.state == 0) {
            setState(2);
        }
        // The offset and count are reset even when a touch keeps the state at 1, so idle detection
        // starts from this position.
        this.lastScrollY = scrollY;
        this.idleCount = 0;
    }

    public final boolean isActive() {
        return this.state != 0;
    }

    public ScrollStateTracker(View view) {
        this.view = view;
        ReactContext reactContext = (ReactContext) this.view.getContext();
    }
}
