/*
 * Detects a multi-finger tap by recording where each finger lands, then checking their spacing and
 * drift. Breaking any rule sets invalid, and only the next first-finger down clears it.
 * trackPointers runs on every event before the listener check, so the inherited pointer list stays
 * current even with no listener. init must run after setMovementThreshold, because only init turns
 * that resource into pixels; until then the threshold is 0.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.DimenRes;
import androidx.annotation.UiThread;

/**
 * 多指点击: two or more fingers that touch and lift within the long-press time without moving
 * more than the movement threshold, held at least the span threshold apart. On the last up it
 * reports how many fingers were down; getFocalPoint is their mean point when the last came down.
 */
@UiThread
public final class MultiFingerTapGestureDetector extends MultiFingerGestureDetector<MultiFingerTapGestureDetector.MultiFingerTapListener> {

    public int movementThresholdRes;
    public float movementThreshold;
    /**
     * Landing position of each finger by pointer id, cleared on each first-finger down. Moves are
     * measured from where each finger came down, not from the previous event.
     */
    public final SparseArray<PointF> downPoints = new SparseArray<>();
    /**
     * The most fingers down at once during this touch; 1 after the first down.
     */
    public int maxPointers;
    /**
     * Once set, this touch cannot become a tap; only the next ACTION_DOWN resets it.
     */
    public boolean invalid;
    public PointF focalPoint = new PointF();

    public MultiFingerTapGestureDetector(Context context, AndroidGesturesManager manager) {
        super(context, manager);
    }

    public void setMovementThreshold(@DimenRes int movementThresholdRes) {
        this.movementThresholdRes = movementThresholdRes;
    }

    /** Turns the movement threshold resource set before into pixels. */
    public void init() {
        movementThreshold = context.getResources().getDimension(movementThresholdRes);
    }

    public PointF getFocalPoint() {
        return focalPoint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackPointers(event);
        if (listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoints.clear();
                maxPointers = 1;
                invalid = false;
                downPoints.put(event.getPointerId(0), new PointF(event.getX(), event.getY()));
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                int index = event.getActionIndex();
                downPoints.put(event.getPointerId(index), new PointF(event.getX(index), event.getY(index)));
                // getPointerCount includes the finger now coming down, so a second finger makes
                // this 2.
                maxPointers = Math.max(maxPointers, event.getPointerCount());
                focalPoint = focalPoint(event);
                // Only the new finger is checked against the others. For example, with
                // spanThreshold at 50 px, a second finger landing 30 px from the first voids the
                // tap.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    if (i != index && Math.hypot(event.getX(i) - event.getX(index), event.getY(i) - event.getY(index)) < spanThreshold) {
                        invalid = true;
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    PointF down = downPoints.get(event.getPointerId(i));
                    // A pointer with no recorded landing gives null from the SparseArray and is
                    // skipped.
                    if (down != null && Math.hypot(event.getX(i) - down.x, event.getY(i) - down.y) > movementThreshold) {
                        invalid = true;
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
                // The time runs from the first finger's down. Two fingers that land and lift
                // within the long-press timeout without drifting give a tap with maxPointers 2. A
                // lone finger leaves maxPointers at 1 and never taps.
                boolean tap = !invalid && maxPointers > 1
                        && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout();
                invalid = true;
                // Short-circuit: the listener is called only for a real tap, and its answer
                // becomes the result.
                return tap && listener.onMultiFingerTap(this, maxPointers);
            case MotionEvent.ACTION_CANCEL:
                invalid = true;
                return false;
            default:
                return false;
        }
    }

    public interface MultiFingerTapListener {
        boolean onMultiFingerTap(MultiFingerTapGestureDetector detector, int pointerNum);
    }
}
