package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * Told of the gestures the map recognises, after the map has moved for them.
 */
public interface MapGestureListener {

    void onDown();

    void onSingleTapUp();

    void onSingleTap();

    void onDoubleTap();

    void onScroll();

    void onFling();

    void onLongPress();
}
