package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.DimenRes;
import androidx.annotation.UiThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the gestures made with two or more fingers: it follows the pointers on screen.
 */
@UiThread
public abstract class MultiFingerGestureDetector<L> extends BaseGestureDetector<L> implements PointerTrackingGesture {

    public final List<Integer> pointerIds = new ArrayList<>();
    /** The least distance, in pixels, between two fingers that count as two. */
    public float spanThreshold;
    public boolean active;

    public MultiFingerGestureDetector(Context context, AndroidGesturesManager manager) {
        super(context, manager);
    }

    public void setSpanThreshold(@DimenRes int spanThresholdRes) {
        spanThreshold = context.getResources().getDimension(spanThresholdRes);
    }

    @Override
    public List<Integer> getPointerIds() {
        return pointerIds;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    public int getPointersCount() {
        return pointerIds.size();
    }

    /** Keeps pointerIds in step with the event's downs and ups. */
    public void trackPointers(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerIds.clear();
                pointerIds.add(event.getPointerId(0));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerIds.add(event.getPointerId(event.getActionIndex()));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerIds.remove(Integer.valueOf(event.getPointerId(event.getActionIndex())));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerIds.clear();
                break;
            default:
                break;
        }
    }

    /** The mean position of the event's pointers. */
    public static PointF focalPoint(MotionEvent event) {
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        return new PointF(x / count, y / count);
    }

    /**
     * The moves of the first two pointers since the previous event, {dx0, dy0, dx1, dy1}, or null
     * when either is not in both events.
     */
    public float[] twoPointerDeltas(MotionEvent event) {
        MotionEvent previous = getPreviousEvent();
        if (previous == null || event.getPointerCount() < 2) {
            return null;
        }
        float[] deltas = new float[4];
        for (int i = 0; i < 2; i++) {
            int before = previous.findPointerIndex(event.getPointerId(i));
            if (before < 0) {
                return null;
            }
            deltas[2 * i] = event.getX(i) - previous.getX(before);
            deltas[2 * i + 1] = event.getY(i) - previous.getY(before);
        }
        return deltas;
    }

    /** The angle, in degrees, of the line from the first pointer to the second. */
    public static float lineAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * For a shove, two fingers moving the same way along one axis: their mean move along it since
     * the previous event (y when vertical, else x), or NaN when the fingers part ways or the line
     * between them leans more than maxLineAngle degrees from across that axis.
     */
    public float shoveDelta(MotionEvent event, boolean vertical, float maxLineAngle) {
        float[] d = twoPointerDeltas(event);
        if (d == null) {
            return Float.NaN;
        }
        float line = Math.abs(lineAngle(event));
        float lean = vertical ? Math.min(line, 180 - line) : Math.abs(90 - line);
        int axis = vertical ? 1 : 0;
        if (lean > maxLineAngle || d[axis] * d[2 + axis] <= 0) {
            return Float.NaN;
        }
        return (d[axis] + d[2 + axis]) / 2;
    }
}
