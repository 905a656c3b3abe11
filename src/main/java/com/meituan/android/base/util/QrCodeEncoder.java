/*
 * Renders text into a Bitmap with ZXing. encodeBitmap asks MultiFormatWriter for a BitMatrix using
 * UTF-8, a one-module margin and high error correction, then turns set modules into opaque black
 * pixels. It returns null when encoding fails; encodeQrBitmap is the variant that always leaves
 * the background transparent.
 */
package com.meituan.android.base.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;
import java.util.Map;

public final class QrCodeEncoder {

    public static Bitmap encodeBitmap(String contens, BarcodeFormat qrCodeFormat, int reqWidth, int reqHeight, boolean twodim) {
        Map<EncodeHintType, Object> hintMap = new Hashtable<EncodeHintType, Object>();
        hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hintMap.put(EncodeHintType.MARGIN, 1);
        hintMap.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
        BitMatrix matrix = null;
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            matrix = writer.encode(contens, qrCodeFormat, reqWidth, reqHeight, hintMap);
        } catch (WriterException e) {
        }
        if (matrix == null) {
            return null;
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        // Pixels are stored row by row at index y * width + x; with twodim the unset cells stay 0,
        // which is fully transparent in ARGB_8888, otherwise they are set to opaque white.
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * matrixWidth + x] = 0xff000000;
                } else if (!twodim) {
                    pixels[y * matrixWidth + x] = 0xffffffff;
                }
            }
        }
        // RGB_565 has no alpha, so the non-twodim path fills every cell itself; the bitmap size
        // comes from the matrix, which can differ from the requested size.
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, twodim ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    /**
     * Passes twodim true, so the result has a transparent background.
     */
    public static Bitmap encodeQrBitmap(String contens, BarcodeFormat qrCodeFormat, int reqWidth, int reqHeight) {
        return encodeBitmap(contens, qrCodeFormat, reqWidth, reqHeight, true);
    }
}
