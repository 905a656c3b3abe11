package com.meituan.msc.modules.page.view.coverview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class CoverViewLayout {
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    public void addView(View view, int i, ViewGroup.LayoutParams layoutParams) {
    }

    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    public void removeView(View view) {
    }
}
