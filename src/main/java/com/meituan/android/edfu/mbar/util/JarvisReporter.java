package com.meituan.android.edfu.mbar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Scans an image file for a code on a background thread and hands back a {@link ScanResult}, or
 * null when the file cannot be read or holds no code.
 */
public final class JarvisReporter {

    /** Hears the end of a file scan. */
    public interface ScanCallback {
        void imageScanCodeFinish(ScanResult scanResult);
    }

    private JarvisReporter() {
    }

    public static void scanImage(final String imagePath, final ScanCallback callback, Context context) {
        Bitmap bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            if (callback != null) {
                callback.imageScanCodeFinish(null);
            }
            return;
        }
        ImageScanner.scanImage(bitmap, new ImageScanner.ImageScanListener() {
            @Override
            public void imageScanCodeFinish(MBarResult mBarResult) {
                if (callback == null) {
                    return;
                }
                callback.imageScanCodeFinish(mBarResult == null ? null
                        : new ScanResult(mBarResult.getText(), BarcodeFormatUtil.getFormatName(mBarResult.getBarcodeFormat())));
            }
        });
    }
}
