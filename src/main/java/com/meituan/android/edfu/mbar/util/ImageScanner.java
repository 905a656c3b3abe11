package com.meituan.android.edfu.mbar.util;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Decodes the codes in an image on a background thread with zxing. The listener hears once per
 * scan, on that thread, with the result or null; a scan stopped by {@link #stopScan()} is not
 * reported.
 */
public final class ImageScanner {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final AtomicInteger GENERATION = new AtomicInteger();

    /** Hears the end of an image scan. */
    public interface ImageScanListener {
        void imageScanCodeFinish(MBarResult mBarResult);
    }

    private ImageScanner() {
    }

    public static void scanImage(final Bitmap bitmap, final ImageScanListener listener) {
        final int generation = GENERATION.get();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                MBarResult result = decode(bitmap);
                if (listener != null && generation == GENERATION.get()) {
                    listener.imageScanCodeFinish(result);
                }
            }
        });
    }

    /** Drops the scans still running, so their listeners do not hear. */
    public static void stopScan() {
        GENERATION.incrementAndGet();
    }

    /** Decodes the first code in the bitmap; null when there is none or no bitmap. */
    public static MBarResult decode(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            // An inverted code (light on dark) is tried once more before giving up.
            try {
                result = reader.decode(new BinaryBitmap(new HybridBinarizer(source.invert())), hints);
            } catch (ReaderException e2) {
                return null;
            }
        } catch (ReaderException e) {
            return null;
        }
        return new MBarResult(result.getText(), BarcodeFormatUtil.getFormatValue(result.getBarcodeFormat()),
                BarcodeFormatUtil.getCodeFormat(result.getBarcodeFormat()));
    }
}
