/*
 * Click handler that sends a view click to PhotoSelectorActivity.onBackPressed, giving the same
 * behavior as the back key.
 */
package com.meituan.android.identifycardrecognizer;

import android.view.View;

final class PhotoSelectorBackListener implements View.OnClickListener {
    private final PhotoSelectorActivity activity;

    private PhotoSelectorBackListener(PhotoSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * Static factory that binds the activity through the private constructor.
     */
    public static View.OnClickListener create(PhotoSelectorActivity activity) {
        return new PhotoSelectorBackListener(activity);
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
