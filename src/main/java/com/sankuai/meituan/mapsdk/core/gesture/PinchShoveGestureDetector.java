package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.DimenRes;
import androidx.annotation.UiThread;

/**
 * 双指左右平推: two fingers one above the other moving left or right together. It begins once
 * they have moved the shove threshold and tells its listener of the start, each move and the end.
 */
@UiThread
public final class PinchShoveGestureDetector extends MultiFingerGestureDetector<PinchShoveGestureDetector.PinchShoveListener> {
    /** How far, in degrees, the line between the fingers may lean from upright. */
    public static final float MAX_LINE_ANGLE = 20f;

    public int shovePixelThresholdRes;
    public float shovePixelThreshold;
    public float shoveSinceStart;

    public PinchShoveGestureDetector(Context context, AndroidGesturesManager manager) {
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
            shoveSinceStart = 0;
            if (active && event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                active = false;
                listener.onPinchShoveEnd();
            }
            return false;
        }
        float dx = shoveDelta(event, false, MAX_LINE_ANGLE);
        if (!active) {
            shoveSinceStart = Float.isNaN(dx) ? 0 : shoveSinceStart + dx;
            if (Math.abs(shoveSinceStart) > shovePixelThreshold) {
                active = true;
                listener.onPinchShoveBegin();
            }
            return active;
        }
        if (!Float.isNaN(dx)) {
            listener.onPinchShove();
        }
        return true;
    }

    public interface PinchShoveListener {
        void onPinchShove();

        void onPinchShoveBegin();

        void onPinchShoveEnd();
    }
}
