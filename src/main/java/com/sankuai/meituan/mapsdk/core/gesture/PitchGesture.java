package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.DimenRes;
import androidx.annotation.UiThread;

/**
 * 双指上下平推（俯仰）: two fingers side by side moving up or down together. It begins once they
 * have moved the shove threshold, then reports each move as a change of pitch in degrees (up
 * tilts more).
 */
@UiThread
public final class PitchGesture extends MultiFingerGestureDetector<PitchGesture.PitchGestureListener> {
    /** Degrees of pitch a pixel of shove gives. */
    public static final float PITCH_PER_PIXEL = 0.1f;
    /** How far, in degrees, the line between the fingers may lean from level. */
    public static final float MAX_LINE_ANGLE = 20f;

    public int shovePixelThresholdRes;
    public float shovePixelThreshold;
    public float shoveSinceStart;

    public PitchGesture(Context context, AndroidGesturesManager manager) {
        super(context, manager);
    }

    public void setShovePixelThreshold(@DimenRes int shovePixelThresholdRes) {
        this.shovePixelThresholdRes = shovePixelThresholdRes;
    }

    /** Turns the threshold resource set before into pixels. */
    public void init() {
        shovePixelThreshold = context.getResources().getDimension(shovePixelThresholdRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackPointers(event);
        if (listener == null) {
            return false;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || event.getPointerCount() != 2) {
            // Any finger down or up ends the shove.
            shoveSinceStart = 0;
            if (active && event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                active = false;
                listener.onShoveEnd();
            }
            return false;
        }
        float dy = shoveDelta(event, true, MAX_LINE_ANGLE);
        if (!active) {
            shoveSinceStart = Float.isNaN(dy) ? 0 : shoveSinceStart + dy;
            if (Math.abs(shoveSinceStart) > shovePixelThreshold) {
                active = true;
                listener.onShoveBegin(this);
            }
            return active;
        }
        return !Float.isNaN(dy) && listener.onShove(-dy * PITCH_PER_PIXEL);
    }

    public interface PitchGestureListener {
        boolean onShove(float deltaPitch);

        void onShoveBegin(PitchGesture detector);

        void onShoveEnd();
    }
}
