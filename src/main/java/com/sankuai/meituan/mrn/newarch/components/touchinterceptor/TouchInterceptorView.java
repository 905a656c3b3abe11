/*
 * Reports touches to JS and can take over a downward drag from its children. dispatchTouchEvent
 * records the down point, asks ancestors not to intercept, and sends a TouchEvent for every
 * action, but sends moves only once interception has begun. onInterceptTouchEvent resets
 * interception on each down and starts it when the enable flag is set and a move is mostly
 * downward. Both methods share downX, downY and intercepting, so the down handling in
 * dispatchTouchEvent runs before the interception test.
 */
package com.sankuai.meituan.mrn.newarch.components.touchinterceptor;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.dianping.base.push.pushservice.util.ListUtils;
import com.facebook.newarch.react.bridge.Arguments;
import com.facebook.newarch.react.bridge.WritableMap;
import com.meituan.android.common.locate.DeviceInfoHelper;
import com.meituan.android.mrnx.flog.FLog;
import com.meituan.android.rn.mrnmodule.GlobalMRNModuleManager;
import com.meituan.android.rn.mrnmodule.global.IMRNEnvHornConfig;

import java.util.List;

public final class TouchInterceptorView extends FrameLayout {

    private float downX;
    private float downY;
    /**
     * Set from the enableIntercept prop; while false, no move is intercepted.
     */
    private boolean interceptEnabled = false;
    /**
     * True from the first intercepted move until the next ACTION_DOWN, and gates whether MOVE
     * events reach JS.
     */
    private boolean intercepting = false;


    public TouchInterceptorView(Context context) {
        super(context);
    }


    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        String actionName = "";
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops scroll containers and other ancestors from taking this gesture, so
                    // only this view decides on interception.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                actionName = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_UP:
                actionName = "ACTION_UP";
                break;
            case MotionEvent.ACTION_MOVE:
                actionName = "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_CANCEL:
                actionName = "ACTION_CANCEL";
                break;
            default:
                break;
        }
        // MOVE events are only reported to JS while this view is intercepting
        if (!intercepting && action == MotionEvent.ACTION_MOVE) {
            return super.dispatchTouchEvent(ev);
        }
        float eventX = ev.getX();
        float eventY = ev.getY();
        float dx = eventX - downX;
        float dy = eventY - downY;
        // Coordinates are local to this view, and dx and dy are offsets from the last down point.
        // For example, a down at (100, 200) and a current point at (110, 260) give dx 10 and dy
        // 60.
        WritableMap eventData = Arguments.createMap();
        eventData.putDouble("x0", downX);
        eventData.putDouble("y0", downY);
        eventData.putDouble("dx", dx);
        eventData.putDouble("dy", dy);
        eventData.putDouble("moveX", eventX);
        eventData.putDouble("moveY", eventY);
        eventData.putString("eventName", actionName);
        eventData.putInt("eventType", action);
        final int surfaceId = DeviceInfoHelper.getReactViewId(this);
        TouchEvent interceptorEvent = new TouchEvent(surfaceId, getId(), eventData);
        DeviceInfoHelper.dispatchViewEvent(this, interceptorEvent);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            intercepting = false;
        }
        float dy = event.getY() - downY;
        float dx = event.getX() - downX;
        // Intercepts only downward moves whose vertical offset is more than twice the horizontal
        // one. With dy 60 and dx 20 the test passes (60 > 40), but with dy 60 and dx 35 it fails
        // (60 > 70 is false). Any zero or upward dy fails.
        boolean flag = interceptEnabled && action == MotionEvent.ACTION_MOVE && dy > 0 && dy > Math.abs(dx) * 2 ;


        IMRNEnvHornConfig mrnEnvHornConfig = GlobalMRNModuleManager.get(IMRNEnvHornConfig.class);
        //配置中的特殊机型：纵向位移需明显大于横向位移才拦截
        List<String> specialPhoneList = mrnEnvHornConfig.getMRNInterceptorTouchSpecialPhoneModelList();
        if (!ListUtils.isEmpty(specialPhoneList) && specialPhoneList.contains(Build.MODEL)) {
            // Listed models also need the vertical offset to exceed the horizontal one by more
            // than 5 pixels. For example, dy 8 and dx 3 pass the first rule (8 > 6) but fail here
            // (8 > 8 is false).
            boolean specialFlag = Math.abs(dy) > Math.abs(dx) + 5;
            flag = flag && specialFlag;
            FLog.d("MRNTouchInterceptorView", "special phone model " + Build.MODEL + " ： " + specialFlag);
        }
        FLog.d("MRNTouchInterceptorView", "yDiff： " + dy + "   xDiff： " + dx);
        if(flag) {
            intercepting = true;
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setEnableInterceptTouchEvent(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }


}
