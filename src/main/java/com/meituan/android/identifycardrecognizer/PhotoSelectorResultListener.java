/*
 * Adapts PhotoSelectListener so that a delivered list goes to
 * PhotoSelectorActivity.handlePhotoResult instead of handlePhotoList.
 */
package com.meituan.android.identifycardrecognizer;

import java.util.List;

final class PhotoSelectorResultListener implements PhotoSelectorActivity.PhotoSelectListener {
    private final PhotoSelectorActivity activity;

    private PhotoSelectorResultListener(PhotoSelectorActivity activity) {
        this.activity = activity;
    }

    public static PhotoSelectorActivity.PhotoSelectListener create(PhotoSelectorActivity activity) {
        return new PhotoSelectorResultListener(activity);
    }

    @Override // com.meituan.android.identifycardrecognizer.PhotoSelectorActivity.PhotoSelectListener
    public final void onPhotosSelected(List list) {
        PhotoSelectorActivity.handlePhotoResult(this.activity, list);
    }
}
