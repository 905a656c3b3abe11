/*
 * Callback contract for map gestures: touch lifecycle hooks around a gesture, raw event
 * forwarding, and callbacks for pan, scale, rotate, pinch, shove, drag, scroll, fling and long
 * press.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.view.MotionEvent;

public interface MapGestureListener {

    void onTouchStart();

    boolean onTouchEvent(MotionEvent event);

    void onDownEvent(MotionEvent event);

    void onUpEvent(MotionEvent event);

    void onGestureEnd();


    void onPan(float distanceX, float distanceY);

    boolean onScale(double scaleFactor);

    boolean onRotate(double degree);

    /**
     * Unlike onRotate, this also passes the pivot coordinates, the number of pointers and whether
     * pitch is enabled.
     */
    boolean onRotateWithPivot(double degree, double centerX, double centerY, int pointerNum, boolean isPitchEnabled);

    boolean onPinch(double span, double angle);

    boolean onShove(double distance, double angle);

    void onDrag(float distanceX, float distanceY);

    boolean onScroll(float distanceX, float distanceY);

    boolean onFling(float velocityX, float velocityY);

    boolean onLongPress(int phase, int x1, int y1);


}
