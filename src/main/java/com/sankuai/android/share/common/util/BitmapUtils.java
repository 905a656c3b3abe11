package com.sankuai.android.share.common.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads share images (URL, file path or data URL) off the main thread.
 */
public final class BitmapUtils {

    /** Told on the main thread with the loaded image, or null when it could not be loaded. */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    private BitmapUtils() {
    }

    public static void loadBitmap(final String url, final BitmapCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap bitmap = DensityUtil.decodeImage(url);
            main.post(() -> callback.onBitmapLoaded(bitmap));
        }, "share-bitmap").start();
    }
}
