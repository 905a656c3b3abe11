package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.UiThread;

/**
 * 平移: the fingers' mean point moving. Once it has left the touch slop, each move reports the
 * whole pixels it went since the last report and how many fingers are down.
 */
@UiThread
public final class MoveGestureDetector extends BaseGestureDetector<MoveGestureDetector.MoveListener> {

    public float moveThreshold;
    public PointF startFocal;
    public PointF lastFocal;
    public boolean moving;

    public MoveGestureDetector(Context context, AndroidGesturesManager manager) {
        super(context, manager);
    }

    /** Takes the system's touch slop as the distance before a move begins. */
    public void init() {
        moveThreshold = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moving = false;
                startFocal = lastFocal = MultiFingerGestureDetector.focalPoint(event);
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The mean point jumps when a finger comes or goes: the next move starts afresh.
                lastFocal = null;
                if (!moving) {
                    startFocal = null;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                PointF focal = MultiFingerGestureDetector.focalPoint(event);
                if (lastFocal == null || startFocal == null) {
                    lastFocal = focal;
                    if (startFocal == null) {
                        startFocal = focal;
                    }
                    return false;
                }
                if (!moving) {
                    if (Math.hypot(focal.x - startFocal.x, focal.y - startFocal.y) <= moveThreshold) {
                        return false;
                    }
                    moving = true;
                }
                int dx = (int) (focal.x - lastFocal.x);
                int dy = (int) (focal.y - lastFocal.y);
                if (dx == 0 && dy == 0) {
                    return false;
                }
                // The fraction left over stays for the next move.
                lastFocal = new PointF(lastFocal.x + dx, lastFocal.y + dy);
                return listener.onMove(dx, dy, event.getPointerCount());
            default:
                moving = false;
                startFocal = lastFocal = null;
                return false;
        }
    }

    public interface MoveListener {
        boolean onMove(int x, int y, int pointerNum);
    }
}
