/*
 * Checks a pinch ratio against the presenter's zoom range, then applies it to the camera, stores
 * it and shows the label. Returning false tells PinchZoomTouchListener to keep its previous ratio.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import com.meituan.android.edfu.cardscanner.presenter.BasePresenter2;

final class ZoomScaleListener implements ZoomCallback {

    final RatioMaskView view;

    ZoomScaleListener(RatioMaskView view) {
        this.view = view;
    }

    public final boolean onScale(float scale) {
        //check and calv max min
        RatioMaskView.updateZoomRange(view);
        // Both bounds are inclusive: with a range of 1 to 4, 4.0 is applied and 4.2 is rejected
        // without touching the camera.
        if (scale < view.minRatio || scale > view.maxRatio) {
            return false;
        }
        ((BasePresenter2) view.presenter).setZoom(scale);
        view.ratio = scale;
        RatioMaskView.showRatio(view);
        return true;
    }

}
