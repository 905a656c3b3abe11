/*
 * Contract for a map view driven by its host: lifecycle calls, rendering into a given surface of a
 * given pixel size, size changes, forwarded touch events, zoom mode, visibility and a custom style
 * path, plus listeners for map readiness, first render of a reused map and frame cost.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.view.MotionEvent;

public interface MapView {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    void onStop();

    void requestRender();

    void setRenderTarget(Object surface, int width, int height);

    void onSizeChanged(int width, int height, int left, int top);

    void setZoomMode(ZoomMode mode);

    boolean dispatchTouchEvent(MotionEvent event);

    void setVisibility(int visibility);

    void setCustomMapStylePath(String path);

    void setOnReusedMapFirstRenderFinishListener(OnReusedMapRenderListener listener);

    void setOnMapReadyListener(OnMapReadyListener listener);

    void setOnDrawFrameCostListener(DrawFrameCostListener drawFrameCostListener);
}
