package com.meituan.android.edfu.cardscanner.maskview;

import android.view.View;

/**
 * Hides the zoom label a second after a change.
 */
final class HideRatioRunnable implements Runnable {
    final RatioMaskView view;

    HideRatioRunnable(RatioMaskView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.ratioText.setVisibility(View.GONE);
    }
}
