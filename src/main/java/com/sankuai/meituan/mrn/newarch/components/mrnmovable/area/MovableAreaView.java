/*
 * A React container that, while scaling is on, takes multi-finger touches aimed at a MovableView
 * and feeds them to a TwoFingerScaleDetector. AreaScaleListener then passes each scale step to the
 * first MovableView among the children. Single-pointer events, and every event while scaling is
 * off, go to the base view's handling unchanged. scaleEnabled becomes true only through
 * setScaleArea, which also creates the detector, so onTouchEvent can use scaleHandler without a
 * null check.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnmovable.area;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.bridge.UIManager;
import com.facebook.newarch.react.uimanager.c0;
import com.facebook.newarch.react.views.view.g;
import com.sankuai.meituan.mrn.newarch.components.mrnmovable.TwoFingerScaleDetector;
import com.sankuai.meituan.mrn.newarch.components.mrnmovable.view.MovableView;

public final class MovableAreaView extends g {
    /**
     * 是否开启手势，双指放大缩小
     */
    private boolean scaleEnabled = false;
    private TwoFingerScaleDetector scaleHandler;
    /**
     * 当前MovableAreaView contains the MovableView
     */
    MovableView movableChild;

    public MovableAreaView(@NonNull Context context) {
        super(context);
    }

    /**
     * Stores the first MovableView child in movableChild. If no child matches, the field keeps its
     * old value, so AreaScaleListener clears it before each call.
     */
    static void findMovableChild(@NonNull MovableAreaView areaView) {
        if (areaView.getChildCount() > 0) {
            for (int i = 0; i < areaView.getChildCount(); i++) {
                if (areaView.getChildAt(i) instanceof MovableView) {
                    areaView.movableChild = (MovableView) areaView.getChildAt(i);
                    break;
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Scaling needs at least two pointers; a single finger falls through to normal handling,
        // so children still get taps and drags.
        if (!scaleEnabled || ev.getPointerCount() <= 1) {
            return super.onInterceptTouchEvent(ev);
        }
        if (scaleHandler == null) {
            scaleHandler = new TwoFingerScaleDetector(getContext(), new AreaScaleListener(this));
        }
        int targetTag = com.facebook.newarch.react.uimanager.Z.c(ev.getX(), ev.getY(), this);
        Context context = getContext();
        // Without a React context or a UI manager the touched view cannot be resolved, so the
        // event is left to the children.
        if (!(context instanceof ReactContext)) {
            return false;
        }

        UIManager manager = c0.g((ReactContext) context, 2);
        if (manager == null) return false;

        View view = manager.resolveView(targetTag);
        // Only multi-finger gestures that land on a MovableView are taken over; any other target
        // keeps receiving the events.
        return view instanceof MovableView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scaleEnabled || ev.getPointerCount() <= 1) {
            return super.onTouchEvent(ev);
        }
        // 双指放大缩小
        scaleHandler.handleTouchEvent(ev);
        // Every multi-pointer event is consumed once scaling is on, so the detector sees the whole
        // gesture through its end.
        return true;
    }

    /**
     * 设置是否开启双指放大缩小，并创建手势检测器
     *
     * @param scaleEnable enable scale
     */
    public void setScaleArea(boolean scaleEnable) {
        this.scaleEnabled = scaleEnable;
        if (scaleHandler == null) {
            scaleHandler = new TwoFingerScaleDetector(getContext(), new AreaScaleListener(this));
        }
    }
}
