package com.meituan.android.edfu.cardscanner.presenter;

import android.graphics.Bitmap;

/**
 * The manual-capture presenter as a business's mask view gets it.
 */
public interface CardScanPresenter extends Presenter {

    /** Gets the picture the camera took. */
    interface TakePictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }
}
