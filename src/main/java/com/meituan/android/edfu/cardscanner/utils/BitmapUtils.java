/*
 * Converts between Android bitmaps and encoded image data. compressToJpeg writes a bitmap to JPEG
 * bytes in memory. decodeSampledBitmap reads the same stream twice, first for the image size only
 * and then for pixels, so that it can decode a bitmap downsampled toward a pixel budget.
 */
package com.meituan.android.edfu.cardscanner.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dianping.codelog.Utils.CodeLogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
    /**
     * Compress bitmap to jpeg byte array.
     */
    public static byte[] compressToJpeg(Bitmap bitmap, int quality) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        // The stream is in memory, so closing it after the copy frees no outside resource.
        byte[] byteScr = stream.toByteArray();
        stream.close();
        return byteScr;
    }


    /**
     * 从输入流中获取图片，并缩放到指定的像素
     *
     * @param inStream 输入流
     * @return 已经被缩放到指定像素的Bitmap
     */
    public static Bitmap decodeSampledBitmap(InputStream inStream, final int targetPixels) throws IOException {
        BufferedInputStream bufInStream = new BufferedInputStream(inStream);
        // Marking with no read limit lets the stream be rewound after the size pass, so the second
        // decode starts again from the first byte of the image.
        bufInStream.mark(Integer.MAX_VALUE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills outWidth
        // and outHeight.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(bufInStream, null, options);
        bufInStream.reset();

        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        // A stream that is not a readable image leaves the size at zero or below, so the method
        // returns null with nothing decoded.
        if (originalWidth <= 0 || originalHeight <= 0) {
            bufInStream.close();
            return null;
        }

        final int targetSize = originalWidth * originalHeight;
        // The integer division happens before the square root. For example, 4000x3000 gives
        // 12,000,000 pixels; with a target of 1,000,000 this is 12, sqrt gives about 3.46, and the
        // sample size below becomes 3.
        float scaleFactor = targetSize > targetPixels ? (float) Math.sqrt(targetSize / targetPixels) : 1.0f;
        if (scaleFactor <= 0) {
            scaleFactor = 1;
        }

        BitmapFactory.Options realOptions = new BitmapFactory.Options();
        // The factor is cut to an int, so a factor between 1 and 2 decodes at full size.
        realOptions.inSampleSize = (int) scaleFactor;
        realOptions.inDither = true;
        realOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeStream(bufInStream, null, realOptions);

        CodeLogUtils.log("a", "originalWidth: " + originalWidth + "," + originalHeight + " inSampleSize: " + scaleFactor + " bitmap w: " + bitmap.getWidth() + " h: " + bitmap.getHeight());

        bufInStream.close();
        return bitmap;
    }
}
