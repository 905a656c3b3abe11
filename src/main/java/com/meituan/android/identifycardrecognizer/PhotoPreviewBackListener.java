/*
 * Click handler that routes a view click to PhotoPreviewActivity.onBackPressed, so it acts like
 * the system back key.
 */
package com.meituan.android.identifycardrecognizer;

import android.view.View;

final class PhotoPreviewBackListener implements View.OnClickListener {
    final PhotoPreviewActivity activity;

    PhotoPreviewBackListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
