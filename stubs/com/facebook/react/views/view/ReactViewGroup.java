/* Stand-in for React Native (not served): the plain container view of RN's <View>. */
package com.facebook.react.views.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.react.uimanager.PointerEvents;
import com.facebook.react.uimanager.ReactPointerEventsView;

public class ReactViewGroup extends ViewGroup implements ReactPointerEventsView {
    private PointerEvents mPointerEvents = PointerEvents.AUTO;

    public ReactViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are laid out by the UI manager at the positions JS computed.
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mPointerEvents == PointerEvents.NONE || mPointerEvents == PointerEvents.BOX_ONLY
                || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unlike React Native's view, which returns true and so takes the touch whenever
        // pointerEvents allows it, this stub returns what View.onTouchEvent gives, which is false
        // for a view that is not clickable.
        return mPointerEvents != PointerEvents.NONE && mPointerEvents != PointerEvents.BOX_NONE && super.onTouchEvent(ev);
    }

    @Override
    public PointerEvents getPointerEvents() {
        return mPointerEvents;
    }

    public void setPointerEvents(PointerEvents pointerEvents) {
        mPointerEvents = pointerEvents;
    }
}
