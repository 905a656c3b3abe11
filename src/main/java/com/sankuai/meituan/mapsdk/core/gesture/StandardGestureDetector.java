package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.UiThread;

/**
 * 单指手势: down, tap, double tap, scroll, fling and long press, as Android's GestureDetector
 * tells them.
 */
@UiThread
public final class StandardGestureDetector extends BaseGestureDetector<StandardGestureDetector.StandardGestureListener> {
    /**
     * Set when a double tap has turned into a one-finger zoom: the second tap's up then ends the
     * zoom and is no double tap.
     */
    public static boolean doubleTapConsumed;

    public GestureDetector detector;
    public StandardGestureListener detectorListener;

    public StandardGestureDetector(Context context, AndroidGesturesManager manager) {
        super(context, manager);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        if (detector == null || detectorListener != listener) {
            detector = new GestureDetector(context, listener);
            detectorListener = listener;
        }
        if (doubleTapConsumed && event.getActionMasked() == MotionEvent.ACTION_UP) {
            doubleTapConsumed = false;
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            detector.onTouchEvent(cancel);
            cancel.recycle();
            return false;
        }
        return detector.onTouchEvent(event);
    }

    public interface StandardGestureListener extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    }
}
