/*
 * Base for every gesture detector: it keeps copies of the current and previous MotionEvent, the
 * time since the gesture's down event and a typed listener. The manager calls handleEvent, which
 * rotates the stored copies and then hands the event to the subclass's onTouchEvent.
 * shouldIgnorePointer reads the manager's pointer groups and detector list to decide whether a
 * pointer belongs to a gesture that another detector is already tracking.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.UiThread;

import java.util.Set;

/**
 * base类
 */
@UiThread
public abstract class BaseGestureDetector<L> {

    public final Context context;
    public final AndroidGesturesManager manager;
    public final WindowManager windowManager;

    /**
     * Set through setListener. It also controls shouldIgnorePointer, which returns false while the
     * listener is null.
     */
    public L listener;

    public MotionEvent previousEvent;
    public MotionEvent currentEvent;
    public long timeDelta;

    public BaseGestureDetector(Context context, AndroidGesturesManager manager) {
        this.context = context;
        this.manager = manager;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * A pointer that is in no group is ignored when a listener is set. Example: with groups {{0,
     * 1}} and an active rotate detector tracking pointer 1, shouldIgnorePointer(0) returns false.
     */
    public boolean shouldIgnorePointer(int pointerId) {
        if (listener != null) {
            // 与该指针同组的任一指针正被某个活动中的手势跟踪时返回 false
            for (Set<Integer> pointerGroup : manager.getPointerGroups()) {
                if (pointerGroup.contains(pointerId)) {
                    for (int otherPointerId : pointerGroup) {
                        for (BaseGestureDetector gestureDetector : manager.getGestureDetectors()) {
                            if (gestureDetector instanceof PointerTrackingGesture) {
                                if (((PointerTrackingGesture) gestureDetector).getPointerIds().contains(otherPointerId)
                                        && ((PointerTrackingGesture) gestureDetector).isActive()) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    public abstract boolean onTouchEvent(MotionEvent event);

    public MotionEvent getCurrentEvent() {
        return currentEvent;
    }

    /**
     * The time between the current event and its down time, as recorded by the last handleEvent
     * call.
     */
    public final long getTimeSinceDown() {
        return timeDelta;
    }

    public AndroidGesturesManager getManager() {
        return manager;
    }

    public MotionEvent getPreviousEvent() {
        return previousEvent;
    }

    public final void setListener(L listener) {
        this.listener = listener;
    }

    public final boolean handleEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        boolean handled = false;
        if (previousEvent != null) {
            // The old previous copy is recycled before it is dropped, so the pooled MotionEvent is
            // returned.
            previousEvent.recycle();
            previousEvent = null;
        }
        if (currentEvent != null) {
            // A fresh copy is needed because currentEvent is recycled on the next line.
            previousEvent = MotionEvent.obtain(currentEvent);
            currentEvent.recycle();
            currentEvent = null;
        }
        // The stored copy outlives the dispatch of the caller's event.
        currentEvent = MotionEvent.obtain(event);
        // Example: a down time of 1000 ms and an event time of 1350 ms give 350.
        timeDelta = currentEvent.getEventTime() - currentEvent.getDownTime();
        // The subclass receives the original event, not the stored copy.
        handled = onTouchEvent(event);
        return handled;
    }
}
