/*
 * Starts the system photo picker for images; the result comes back to the activity under
 * REQUEST_CODE.
 */
package com.meituan.android.common.unionid.oneid.cache;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Opens the system photo picker for several images (request code {@link #REQUEST_CODE}).
 */
public final class AlbumLauncher {
    public static final int REQUEST_CODE = 1000;

    private AlbumLauncher() {
    }

    public static void openAlbum(Activity activity, int maxCount) {
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        intent.setType("image/*");
        // The limit is set only above 1; a max of 1 or less leaves the picker's single-image
        // default.
        if (maxCount > 1) intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxCount);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
