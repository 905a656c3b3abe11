/*
 * A FrameLayout that streams its touches to JS as onTouchEvent events and, when enabled, takes
 * over a mostly downward drag from its children. dispatchTouchEvent records the down point, which
 * onInterceptTouchEvent and sendTouchEvent both use as their origin. DOWN, UP and CANCEL are
 * always reported, while MOVE is reported only after this view has intercepted.
 * onInterceptTouchEvent claims a MOVE when enableIntercept is set and the downward drag is more
 * than twice the horizontal one. Phone models listed in the remote config get a further margin
 * check.
 */
package com.meituan.android.mrn.component.pullslidepage;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.base.push.pushservice.util.CollectionUtils;
import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.android.mrn.horn.ComponentHornDelegate;

import java.util.List;

public class PullSlidePageContainerView extends FrameLayout {
    private static final String TAG = PullSlidePageContainerView.class.getCanonicalName();
    /**
     * Down point in this view's local coordinates, set on each ACTION_DOWN and used as the origin
     * for every delta.
     */
    private float initialMotionX, initialMotionY;
    private boolean enableIntercept = false;
    /**
     * True from the MOVE on which this view intercepted until the next DOWN; it decides whether
     * MOVE events reach JS.
     */
    private boolean hasIntercept = false;

    public PullSlidePageContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PullSlidePageContainerView(Context context) {
        super(context);
    }


    public void setEnableInterceptTouchEvent(boolean enableIntercept) {
        this.enableIntercept = enableIntercept;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stays empty for actions not matched below, such as pointer down, and those events are
        // still sent because they are not MOVE.
        String eventName = "";
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                eventName = "ACTION_DOWN";
                initialMotionX = ev.getX();
                initialMotionY = ev.getY();
                if (getParent() != null) {
                    // Stops ancestors from intercepting this gesture, so the decision to take the
                    // drag stays with this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                eventName = "ACTION_UP";
                break;
            case MotionEvent.ACTION_MOVE:
                eventName = "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_CANCEL:
                eventName = "ACTION_CANCEL";
                break;
        }

        // Before interception, moves belong to the children and are not reported; after it, every
        // move is reported so JS can follow the drag.
        if (hasIntercept || ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            sendTouchEvent(eventName, ev.getActionMasked(), ev.getX(), ev.getY());
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            hasIntercept = false;
        }


        // Both deltas are zero on the DOWN itself, so a DOWN is never intercepted here.
        float deltaY = ev.getY() - initialMotionY;
        float deltaX = ev.getX() - initialMotionX;
        // Example: deltaY 30 and deltaX 10 gives 30 > 20, so the view intercepts; deltaX 20 gives
        // 30 > 40, which is false. Upward drags never qualify.
        boolean result = enableIntercept && ev.getActionMasked() == MotionEvent.ACTION_MOVE && deltaY > 0
                && deltaY > Math.abs(deltaX) * 2;

        List<String> models = ComponentHornDelegate.getHornConfig().getPullSlidePageSpecialPhoneModel();
        if (!CollectionUtils.isEmpty(models)) {
            if (models.contains(Build.MODEL)) {
                // Since result already needs deltaY > 2|deltaX|, this only rejects small drags;
                // for example, deltaY 4 with deltaX 0 passes the first test but fails this one.
                boolean isContinueScrollToBottom = Math.abs(deltaY) > (Math.abs(deltaX) + 5);
                //在这些机型上，必须在一次小趋势连续拦截的基础上才能判断为连续下拉
                result = result && isContinueScrollToBottom;
                FLog.c(TAG, "special phone model " + Build.MODEL + " ： " + isContinueScrollToBottom);
            }
        }

        FLog.c(TAG, "yDiff： " + deltaY + "   xDiff： " + deltaX);

        if (result) {
            //返回true，当用户滑动操作之后，dispatchTouchEvent会直接调用自己的onTouch方法
            hasIntercept = true;
            // From here on, Android sends the rest of the gesture to this view and CANCEL to the
            // child that held it.
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Builds the event from the stored down point, the offset from it and the current point; for
     * example, a down at (100,200) and a move at (110,260) give dx 10 and dy 60.
     */
    public void sendTouchEvent(String eventName, int eventType, float x, float y) {
        WritableMap map = Arguments.createMap();
        float x0 = initialMotionX, y0 = initialMotionY;
        float dx = x - x0, dy = y - y0;
        float moveX = x, moveY = y;
        map.putDouble("x0", x0);
        map.putDouble("y0", y0);
        map.putDouble("dx", dx);
        map.putDouble("dy", dy);
        map.putDouble("moveX", moveX);
        map.putDouble("moveY", moveY);
        map.putString("eventName", eventName);
        map.putInt("eventType", eventType);

        ReactContext reactContext = null;
        Context context = this.getContext();
        // Only a ReactContext can reach the JS event emitter, so with any other context the event
        // is dropped.
        if (context instanceof ReactContext) {
            reactContext = (ReactContext) context;
        }

        if (reactContext != null) {
            reactContext.getJSModule(RCTEventEmitter.class)
                    .receiveEvent(getId(), "onTouchEvent", map);
        }
    }
}
