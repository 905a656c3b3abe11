/*
 * Turns base64 text into a bitmap and makes blurred copies of bitmaps. The blur shrinks the image
 * to a quarter per side, replaces each pixel with the average of the square around it in plain
 * Java, and scales the result back up to the source size.
 */
package com.meituan.msi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

/**
 * Bitmap helpers of the image APIs.
 */
public class ImageUtil {

    /**
     * Decodes a base64 image, with or without a "data:image/...;base64," head; null when it is
     * not one.
     */
    @Nullable
    public static Bitmap convertByBase64Str(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // Only a "data:" prefix causes a head to be stripped, up to the first comma; any other
        // text is decoded whole.
        int comma = base64.startsWith("data:") ? base64.indexOf(',') : -1;
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, and that becomes
            // null; BitmapFactory also returns null for bytes that are not an image.
            byte[] bytes = Base64.decode(comma >= 0 ? base64.substring(comma + 1) : base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A blurred copy of src (box blur of the given radius in pixels, on a down-scaled copy).
     */
    public static Bitmap blurBitmap(Context context, Bitmap src, int radius) {
        int scale = 4;
        // Math.max keeps each side at least one pixel, so a 3x3 source shrinks to 1x1 instead of
        // 0x0, which createScaledBitmap would reject.
        int w = Math.max(1, src.getWidth() / scale);
        int h = Math.max(1, src.getHeight() / scale);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        // A radius below one is raised to one, so every output pixel averages at least a 3x3
        // window.
        int r = Math.max(1, radius);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                long a = 0, red = 0, green = 0, blue = 0;
                int count = 0;
                for (int dy = -r; dy <= r; dy++) {
                    // Coordinates past the edge clamp to the border pixel, so the window always
                    // holds (2r+1)^2 samples, e.g. 9 for r=1, and border pixels are counted more
                    // than once.
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -r; dx <= r; dx++) {
                        int xx = Math.min(w - 1, Math.max(0, x + dx));
                        int c = pixels[yy * w + xx];
                        a += c >>> 24;
                        red += (c >> 16) & 0xff;
                        green += (c >> 8) & 0xff;
                        blue += c & 0xff;
                        count++;
                    }
                }
                // Each channel is averaged on its own from long sums and then packed back into
                // ARGB order.
                out[y * w + x] = (int) (a / count) << 24 | (int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(out, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(blurred, src.getWidth(), src.getHeight(), true);
    }
}
