package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * The map's controls and gestures: compass, zoom buttons, scale bar, logo and which gestures
 * are on. The map core implements it; UiSettings forwards to it.
 */
public interface IUiSettings {

    boolean isCompassEnabled();

    void setCompassEnabled(boolean z);

    void setCompassMargin(int i, int i2);

    @Deprecated void setCompassGravity(int i);

    void resetCompass();

    void resetGestures();

    boolean isTiltGesturesEnabled();

    boolean isRotateGesturesEnabled();

    boolean isScrollGesturesEnabled();

    boolean isZoomGesturesEnabled();

    boolean isScaleByMapCenter();

    void setTiltGesturesEnabled(boolean z);

    void setRotateGesturesEnabled(boolean z);

    void setScrollGesturesEnabled(boolean z);

    void setZoomGesturesEnabled(boolean z);

    void setGesturesEnabled(boolean z);

    void setGestureScaleByMapCenter(boolean z);

    boolean isInteractionEnabled();
}
