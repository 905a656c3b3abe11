/*
 * Starts recognition of a confirmed bitmap through the presenter and shows the overlay while it
 * runs; AbstractMaskView.notifyResult hides the overlay again.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.meituan.android.edfu.cardscanner.presenter.BasePresenter2;

final class RecognizeRunnable implements Runnable {

    final AbstractMaskView maskView;
    final Bitmap bitmap;

    RecognizeRunnable(AbstractMaskView maskView, Bitmap bitmap) {
        this.maskView = maskView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        CodeLogUtils.log(maskView.tag, "start to recognize");
        ((BasePresenter2) maskView.presenter).recognize(bitmap);
        // The overlay is shown only after recognize() returns, on the same thread.
        maskView.overlay.show();
    }

}
