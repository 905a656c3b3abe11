/* Stand-in for React Native (not served): turns a root view's touches into JS touch events. */
package com.facebook.react.uimanager;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.TouchEventCoalescingKeyHelper;

public class JSTouchDispatcher {
    protected int mTargetTag = -1;
    protected final float[] mTargetCoordinates = new float[2];
    protected boolean mChildIsHandlingNativeGesture = false;
    protected long mGestureStartTime = Long.MIN_VALUE;
    protected final ViewGroup mRootViewGroup;
    protected final TouchEventCoalescingKeyHelper mTouchEventCoalescingKeyHelper = new TouchEventCoalescingKeyHelper();

    public JSTouchDispatcher(ViewGroup viewGroup) {
        mRootViewGroup = viewGroup;
    }

    public void onChildStartedNativeGesture(MotionEvent androidEvent, EventDispatcher eventDispatcher) {
        if (mChildIsHandlingNativeGesture) {
            return;
        }
        mChildIsHandlingNativeGesture = true;
        mTargetTag = -1;
    }

    public void onChildEndedNativeGesture(MotionEvent androidEvent, EventDispatcher eventDispatcher) {
        mChildIsHandlingNativeGesture = false;
    }

    /**
     * Only tracks the target and gesture start and dispatches no events, whereas React Native
     * sends start, move, end and cancel touch events to eventDispatcher.
     */
    public void handleTouchEvent(MotionEvent ev, EventDispatcher eventDispatcher) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            mChildIsHandlingNativeGesture = false;
            mGestureStartTime = ev.getEventTime();
            mTargetTag = TouchTargetHelper.findTargetTagAndCoordinatesForTouch(ev.getX(), ev.getY(), mRootViewGroup,
                    mTargetCoordinates, null);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTargetTag = -1;
            mGestureStartTime = Long.MIN_VALUE;
        }
    }
}
