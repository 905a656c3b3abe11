/*
 * Detects scaling by feeding every touch event to one VelocityTracker, obtained on demand and
 * recycled on the last up. ACTION_DOWN decides whether this touch follows a tap closely enough, in
 * time and place, to begin a one-finger zoom; a second finger instead switches to measuring the
 * span. move handles both kinds of zoom. end runs whenever a finger comes or goes or the touch is
 * cancelled, and closes an active scale with the tracker's velocity. setSpanSinceStartThreshold
 * must be called before use, or the threshold stays 0.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.annotation.DimenRes;
import androidx.annotation.UiThread;

/**
 * 缩放: two fingers spreading or closing, or one finger that taps twice and drags on the second
 * tap (a one-finger zoom, getPointersCount 1). It begins once the span, or the drag, has changed
 * by the span-since-start threshold; each move then gives the span's factor since the previous
 * one (1 for a one-finger zoom), and the end gives the fingers' velocity in pixels a second.
 */
@UiThread
public final class ScaleGesture extends MultiFingerGestureDetector<ScaleGesture.ScaleGestureListener> {

    public float spanSinceStartThreshold;
    /**
     * -1 means no two-finger span is being measured; move checks this before comparing spans.
     */
    public float startSpan = -1;
    public float previousSpan;
    public float scaleFactor = 1f;
    public boolean quickScale;
    public float quickScaleStartY;
    /**
     * Time of the last up that may start a one-finger zoom, or -1 when none may.
     */
    public long lastUpTime = -1;
    public float lastUpX;
    public float lastUpY;
    public VelocityTracker velocityTracker;
    private float downX;
    /**
     * Whether the single finger has stayed within touch slop of where it landed, so that its up
     * can count as the first tap of a one-finger zoom.
     */
    private boolean tap;

    public ScaleGesture(Context context, AndroidGesturesManager manager) {
        super(context, manager);
    }

    public void setSpanSinceStartThreshold(@DimenRes int spanSinceStartThresholdRes) {
        spanSinceStartThreshold = context.getResources().getDimension(spanSinceStartThresholdRes);
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackPointers(event);
        if (listener == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int slop = ViewConfiguration.get(context).getScaledDoubleTapSlop();
                // Example: a down that comes within the double-tap timeout of the last tap's up,
                // and closer to it than the double-tap slop, begins a one-finger zoom.
                quickScale = lastUpTime >= 0 && event.getEventTime() - lastUpTime <= ViewConfiguration.getDoubleTapTimeout()
                        && Math.hypot(event.getX() - lastUpX, event.getY() - lastUpY) < slop;
                quickScaleStartY = event.getY();
                downX = event.getX();
                tap = true;
                startSpan = -1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends any active scale, including a one-finger zoom, and span
                // measurement restarts from this pair of fingers.
                end();
                quickScale = false;
                tap = false;
                startSpan = previousSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // quickScaleStartY is also the down's y, so this measures the distance from the
                // landing point.
                if (Math.hypot(event.getX() - downX, event.getY() - quickScaleStartY)
                        > ViewConfiguration.get(context).getScaledTouchSlop()) {
                    tap = false;
                }
                handled = move(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                end();
                // After a finger lifts, the span is not measured again until another finger lands,
                // so the fingers still down do not scale.
                startSpan = -1;
                break;
            case MotionEvent.ACTION_UP:
                end();
                // Only a tap's up may start a one-finger zoom; a one-finger zoom's last up does not
                // start another.
                lastUpTime = quickScale || !tap ? -1 : event.getEventTime();
                lastUpX = event.getX();
                lastUpY = event.getY();
                quickScale = false;
                // The tracker is released on each last up; the next event obtains a new one.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                end();
                quickScale = false;
                // A cancelled touch cannot start a one-finger zoom on the next down.
                lastUpTime = -1;
                break;
            default:
                break;
        }
        return handled;
    }

    private boolean move(MotionEvent event) {
        // For a one-finger zoom, the vertical drag from the down only decides when the zoom
        // begins; every report gives a factor of 1.
        if (quickScale && event.getPointerCount() == 1) {
            if (!active) {
                if (Math.abs(event.getY() - quickScaleStartY) <= spanSinceStartThreshold) {
                    return false;
                }
                scaleFactor = 1f;
                active = listener.onScaleBegin(this);
                return active;
            }
            scaleFactor = 1f;
            return listener.onScale(this);
        }
        // Scaling needs a span set by a finger landing; a span reset by a finger lifting gives
        // nothing.
        if (event.getPointerCount() < 2 || startSpan < 0) {
            return false;
        }
        float span = span(event);
        if (!active) {
            // Example: with startSpan at 200 px and a threshold of 30 px, spans from 170 to 230
            // leave the gesture idle.
            if (Math.abs(span - startSpan) <= spanSinceStartThreshold) {
                return false;
            }
            scaleFactor = 1f;
            // Reset so that the first onScale measures from the span at which scaling began, not
            // from the first landing.
            previousSpan = span;
            active = listener.onScaleBegin(this);
            return active;
        }
        // Guards against dividing by zero when the fingers meet. For example, a span of 220 after
        // 200 gives a factor of 1.1.
        scaleFactor = previousSpan > 0 ? span / previousSpan : 1f;
        previousSpan = span;
        return listener.onScale(this);
    }

    private void end() {
        if (!active) {
            return;
        }
        // Cleared before the callback, so a nested end call cannot report a second time.
        active = false;
        velocityTracker.computeCurrentVelocity(1000);
        listener.onScaleEnd(this, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
    }

    /** The distance between the first two fingers. */
    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    public interface ScaleGestureListener {
        boolean onScale(ScaleGesture detector);

        boolean onScaleBegin(ScaleGesture detector);

        void onScaleEnd(ScaleGesture detector, float velocityX, float velocityY);
    }
}
