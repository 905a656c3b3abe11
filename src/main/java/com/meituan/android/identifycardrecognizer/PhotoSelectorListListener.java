/*
 * Adapts PhotoSelectListener so that a delivered list goes to
 * PhotoSelectorActivity.handlePhotoList for the bound activity.
 */
package com.meituan.android.identifycardrecognizer;

import java.util.List;

final class PhotoSelectorListListener implements PhotoSelectorActivity.PhotoSelectListener {
    private final PhotoSelectorActivity activity;

    private PhotoSelectorListListener(PhotoSelectorActivity activity) {
        this.activity = activity;
    }

    public static PhotoSelectorActivity.PhotoSelectListener create(PhotoSelectorActivity activity) {
        return new PhotoSelectorListListener(activity);
    }

    @Override // com.meituan.android.identifycardrecognizer.PhotoSelectorActivity.PhotoSelectListener
    public final void onPhotosSelected(List list) {
        PhotoSelectorActivity.handlePhotoList(this.activity, list);
    }
}
