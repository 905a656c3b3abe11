/*
 * Detects a single-finger long press. ACTION_DOWN posts a delayed message, and if the message
 * fires the listener gets type 0 at the latest event position. Later moves report type 1, and
 * ACTION_UP or ACTION_CANCEL report type 2. A second pointer, or a move of 10 pixels or more
 * before the timer fires, cancels the pending press. onTouchEvent always returns false, so this
 * detector never makes the manager report an event as consumed.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import androidx.annotation.UiThread;

/**
 * 长按手势
 */
@UiThread
public final class LongPressGestureDetector extends BaseGestureDetector<LongPressGestureDetector.LongPressListener> {

    /**
     * The Handler is bound to the looper of the constructing thread. A pending message with what 0
     * means a long press is still waiting to fire.
     */
    public Handler longPressHandler;

    public MotionEvent lastDownEvent;
    /**
     * True once the timer has fired. It is cleared by a second pointer, an early move, up or
     * cancel.
     */
    public boolean longPressTriggered = false;

    public LongPressGestureDetector(Context context, AndroidGesturesManager manager) {
        super(context, manager);
        longPressHandler = new Handler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {
                if (listener != null) {
                    // The position reported is that of the latest stored event, not the down
                    // position.
                    MotionEvent e = getCurrentEvent();
                    if (e == null) {
                        return false;
                    }
                    longPressTriggered = true;
                    listener.onLongPress2((int) e.getX(), (int) e.getY(), 0);
                }
                return false;
            }
        });
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down event carrying more than one pointer does not start the timer.
                if (event.getPointerCount() > 1) {
                    return false;
                }
                if (lastDownEvent != null) {
                    lastDownEvent.recycle();
                    lastDownEvent = null;
                }
                lastDownEvent = MotionEvent.obtain(event);
                // The press fires 500 ms after down unless a later event removes the message
                // first.
                longPressHandler.sendEmptyMessageDelayed(0, 500);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger cancels both a pending press and one that has already fired.
                longPressTriggered = false;
                longPressHandler.removeMessages(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastDownEvent == null) {
                    // If no down event was stored, the first move becomes the reference point.
                    lastDownEvent = MotionEvent.obtain(event);
                }
                int dx = (int) event.getX() - (int) lastDownEvent.getX();
                int dy = (int) event.getY() - (int) lastDownEvent.getY();
                // The coordinates are truncated to ints first. Example: dx 6 and dy 8 give 10,
                // which is not below 10, so a pending press is cancelled.
                double mislength = Math.sqrt(dx * dx + dy * dy);
                // Movement is checked when no message is pending or the finger has moved 10 pixels
                // or more. Small moves while the timer is pending change nothing.
                if (!longPressHandler.hasMessages(0) || !(mislength < 10)) {
                    if (!longPressHandler.hasMessages(0) && longPressTriggered) {
                        if (listener != null) {
                            listener.onLongPress2((int) getCurrentEvent().getX(), (int) getCurrentEvent().getY(), 1);
                        }
                    } else {
                        // This branch runs both for an early move and when no press was ever
                        // started; removing the message is harmless in the second case.
                        longPressHandler.removeMessages(0);
                        longPressTriggered = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                longPressTriggered = false;
                longPressHandler.removeMessages(0);
                if (listener != null) {
                    // Type 2 is reported on every up, even when no long press fired.
                    listener.onLongPress2((int) getCurrentEvent().getX(), (int) getCurrentEvent().getY(), 2);
                }
                if (lastDownEvent != null) {
                    lastDownEvent.recycle();
                    lastDownEvent = null;
                }
                break;
            // Unlike ACTION_UP, cancel keeps lastDownEvent until the next down event replaces it.
            case MotionEvent.ACTION_CANCEL:
                longPressTriggered = false;
                longPressHandler.removeMessages(0);
                if (listener != null) {
                    listener.onLongPress2((int) getCurrentEvent().getX(), (int) getCurrentEvent().getY(), 2);
                }
                break;
        }
        return false;
    }

    public interface LongPressListener {
        // type：0 触发长按，1 长按后移动，2 抬起或取消
        boolean onLongPress2(int x, int y, int type);
    }

}
