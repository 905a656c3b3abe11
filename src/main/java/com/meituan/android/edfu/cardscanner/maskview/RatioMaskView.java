/*
 * Mask view with pinch-to-zoom and a short-lived "N.NX" zoom label. Touches go to
 * PinchZoomTouchListener, which asks ZoomScaleListener to check and apply each ratio. The zoom
 * range is read from the presenter on first use. showRatio shows the label and restarts a
 * one-second hide timer.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.LayoutIds;
import com.meituan.android.edfu.cardscanner.ResourceIds;
import com.meituan.android.edfu.cardscanner.presenter.BasePresenter2;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenter;

public final class RatioMaskView extends AbstractMaskView {

    protected TextView ratioText;

    /**
     * The last applied zoom, which starts at 1 (no zoom).
     */
    float ratio = 1;

    /**
     * Both bounds start at 1, which marks the range as not yet read from the presenter.
     */
    float maxRatio = 1;
    float minRatio = 1;

    private Runnable hideRatioRunnable;


    public RatioMaskView(FragmentActivity fragment, ViewGroup container, CardScanPresenter cardScannerPresenter) {
        super(fragment, container, cardScannerPresenter);
        // The view is inflated here because the label lookup and the touch listener need it; the
        // base constructor has already set up the camera.
        View v = getView();
        ratioText = (TextView) v.findViewById(ResourceIds.ratio_tv);
        // Field initialisers run before this body, so the listener starts from ratio 1.
        v.setOnTouchListener(new PinchZoomTouchListener(ratio, new ZoomScaleListener(this)));
    }

    static void updateZoomRange(RatioMaskView view) {
        // The range is fetched while maxRatio is within 0.1 of 1. If the presenter reports a
        // maximum near 1, it is fetched again on every scale.
        if (Math.abs(view.maxRatio - 1) < 0.1) {
            view.maxRatio = ((BasePresenter2) view.presenter).getMaxRatio();
            view.minRatio = ((BasePresenter2) view.presenter).getMinRatio();
        }
    }

    static void showRatio(RatioMaskView view) {
        view.ratioText.setVisibility(View.VISIBLE);
        // One decimal place, so a ratio of 1.25 shows as "1.3X". Formatting uses the default
        // locale, so the separator may be a comma.
        view.ratioText.setText(String.format("%.1fX", view.ratio));
        // Each update replaces the pending hide, so the label hides 1 s after the latest change.
        if (view.hideRatioRunnable == null) {
            view.hideRatioRunnable = new HideRatioRunnable(view);
        }
        view.handler.removeCallbacks(view.hideRatioRunnable);
        view.handler.postDelayed(view.hideRatioRunnable, 1000L);
    }

    @Override
    protected final int getBackButtonId() {
        return ResourceIds.img_back;
    }

    @Override
    protected final int getLayoutId() {
        return LayoutIds.layout_camera_mask_view;
    }

    @Override
    protected final int getTakePictureButtonId() {
        return ResourceIds.img_take_picture;
    }
}
