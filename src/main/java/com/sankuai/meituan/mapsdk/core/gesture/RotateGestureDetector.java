/*
 * Detects a two-finger rotation from the angle of the line from the first pointer to the second.
 * Both angles are taken when the second finger lands. Moves stay silent until the line has turned
 * past the threshold; then onRotateBegin decides whether the gesture becomes active. After that,
 * each move reports only the turn since the last report. Any finger lifting, or a cancel, ends an
 * active rotation with onRotateEnd.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.UiThread;

/**
 * 双指旋转: two fingers turning about each other. It begins once the line between them has turned
 * ROTATION_THRESHOLD degrees, then reports each turn since the previous event (clockwise on
 * screen is positive) until a finger lifts.
 */
@UiThread
public final class RotateGestureDetector extends MultiFingerGestureDetector<RotateGestureDetector.GestureDetectorListener> {
    public static final float ROTATION_THRESHOLD = 10f;

    /**
     * Angle when the second finger landed; the threshold is measured from here.
     */
    public float startAngle;
    /**
     * Angle at the last report, so each onRotate gets only the newest turn.
     */
    public float previousAngle;

    public RotateGestureDetector(Context context, AndroidGesturesManager manager) {
        super(context, manager);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackPointers(event);
        if (listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger's landing sets the angles; a third finger leaves them as
                // they are, and moves made with three fingers are ignored below.
                if (event.getPointerCount() == 2) {
                    startAngle = previousAngle = lineAngle(event);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() != 2) {
                    return false;
                }
                float angle = lineAngle(event);
                if (!active) {
                    float sinceStart = turn(startAngle, angle);
                    if (Math.abs(sinceStart) <= ROTATION_THRESHOLD) {
                        return false;
                    }
                    // Moved up to now so the first onRotate does not repeat the turn already given
                    // to onRotateBegin.
                    previousAngle = angle;
                    // If the listener declines, active stays false and the next move tests the
                    // threshold again from startAngle.
                    active = listener.onRotateBegin(this, sinceStart);
                    return active;
                }
                float delta = turn(previousAngle, angle);
                previousAngle = angle;
                return listener.onRotate(this, delta);
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (active) {
                    active = false;
                    listener.onRotateEnd(this);
                }
                return false;
            default:
                return false;
        }
    }

    /** The turn from one angle to another, within -180..180 degrees. */
    public static float turn(float from, float to) {
        // Java's % keeps the sign, so d lies within -360..360 before folding. For example, from
        // 170 to -170 gives -340, which folds to 20.
        float d = (to - from) % 360f;
        return d > 180f ? d - 360f : d < -180f ? d + 360f : d;
    }

    public interface GestureDetectorListener {
        boolean onRotate(RotateGestureDetector detector, float angle);

        void onRotateEnd(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector, float angle);
    }
}
