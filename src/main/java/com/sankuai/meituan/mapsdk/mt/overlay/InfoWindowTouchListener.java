package com.sankuai.meituan.mapsdk.mt.overlay;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records where in the info window a touch is, for the click that follows; the touch goes on to
 * the click listener.
 */
public final class InfoWindowTouchListener implements View.OnTouchListener {
    public final InfoWindow infoWindow;

    public InfoWindowTouchListener(final InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        infoWindow.offsetX = (int) event.getX();
        infoWindow.offsetY = (int) event.getY();
        return false;
    }
}
