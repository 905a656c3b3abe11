package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.UiThread;

/**
 * 惯性手势. The manager gives it no listener (flings reach the map through the standard
 * detector's onFling), so it sees the events and reports nothing.
 */
@UiThread
public final class FlingGestureDetector extends BaseGestureDetector<Object> {

    public FlingGestureDetector(Context context, AndroidGesturesManager manager) {
        super(context, manager);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
