/*
 * Turns a two-finger pinch into a zoom ratio. It tracks the first two pointers and computes
 * baseRatio times the current finger distance over the distance when the second finger landed. It
 * offers each value to the callback, which may reject it. Lifting a finger saves the last accepted
 * ratio as the base for the next pinch.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public final class PinchZoomTouchListener implements View.OnTouchListener {

    /**
     * Slots 0 and 1 hold pointer indexes 0 and 1. ACTION_MOVE overwrites them, so after a move
     * they hold current positions rather than start positions.
     */
    private float[] startX = new float[2];
    private float[] startY = new float[2];
    private boolean[] pointerDown = new boolean[2];
    private float startDistance;
    private float ratio;
    private float baseRatio;

    private ZoomCallback listener;

    public PinchZoomTouchListener(float initRatio, @NonNull ZoomCallback listener) {
        this.ratio = initRatio;
        this.baseRatio = initRatio;
        this.listener = listener;

    }

    /**
     * The Euclidean distance between the two stored points.
     */
    private float distance() {
        return (float) Math.sqrt(Math.pow(startX[1] - startX[0], 2.0d) + Math.pow(startY[1] - startY[0], 2.0d));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int masked = event.getActionMasked();
        switch (masked) {
            case MotionEvent.ACTION_DOWN:
                pointerDown[0] = true;
                startX[0] = event.getX(0);
                startY[0] = event.getY(0);
                if (pointerDown[0] && pointerDown[1]) {
                    startDistance = distance();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                int index = event.getActionIndex();
                // Pointers beyond the second are ignored.
                if (index < 2) {
                    pointerDown[index] = true;
                    startX[index] = event.getX(index);
                    startY[index] = event.getY(index);
                    if (pointerDown[0] && pointerDown[1]) {
                        startDistance = distance();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int index2 = event.getActionIndex();
                if (index2 < 2) {
                    pointerDown[index2] = false;
                    // Saves the current ratio so that the next pinch continues from the last
                    // accepted zoom instead of jumping back.
                    baseRatio = ratio;
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {
                    startX[0] = event.getX(0);
                    startY[0] = event.getY(0);
                    startX[1] = event.getX(1);
                    startY[1] = event.getY(1);

                    if (pointerDown[0] && pointerDown[1]) {
                        // Example: base 1.0 with a start distance of 200 px and a current distance
                        // of 300 px gives 1.0 * 300 / 200 = 1.5.
                        float curRatio = baseRatio * (distance() / startDistance);
                        // The callback must be a ZoomScaleListener or this cast throws. A rejected
                        // value leaves ratio unchanged, so the next release keeps the last
                        // accepted zoom.
                        if (((ZoomScaleListener) listener).onScale(curRatio)) {
                            ratio = curRatio;
                        }
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                pointerDown[1] = false;
                pointerDown[0] = false;
                baseRatio = ratio;
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this listener.
        return true;
    }

}
