/*
 * Turns raw camera buffers into JPEG bytes, optionally downscaled by an integer factor. RGB input
 * is unpacked into opaque ARGB ints, built into a bitmap, scaled with a matrix and compressed.
 * NV21 YUV input is compressed by YuvImage; when downscaling is requested, it is first encoded at
 * quality 100, then decoded with a sample size and encoded again at the requested quality.
 * Exceptions are printed and give a null or empty result instead of propagating.
 */
package com.meituan.android.edfu.cvlog.monitor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.sankuai.common.utils.IoUtils;

import java.io.ByteArrayOutputStream;

public final class ImageEncoder {

    /**
     * Recombines the two nibbles into the unsigned value 0–255 of a signed byte. For example,
     * (byte)0xC8 gives 12*16+8 = 200.
     */
    private static int unpackByte(byte bt) {
        int p1 = bt & 0x0F;
        int p2 = (bt >> 4) & 0x0F;
        return p2 * 16 + p1;
    }

    /**
     * encode rgb raw data to jpeg bytes.
     * @param rawData rgb raw data.
     * @param width image width.
     * @param height image height.
     * @param imageQuality image quality for jpeg.
     * @param scaleSize resample parameter, 1 represent not resample.
     * @return jpeg bytes.
     */
    public static byte[] encodeRgbToJpeg(byte[] rawData, int width, int height, int imageQuality, int scaleSize) {
        int rgbLen = rawData.length;
        int[] colors = null;
        if (rgbLen != 0) {
            // A length that is not a multiple of 3 gets one extra opaque black pixel, and the
            // leftover bytes are ignored. For example, 10 bytes give 4 colours: three from bytes
            // 0–8, then 0xff000000, with byte 9 unused.
            boolean hasAlpha = rgbLen % 3 != 0;
            int colorLen = rgbLen / 3 + (hasAlpha ? 1 : 0);
            colors = new int[colorLen];
            if (hasAlpha) {
                for (int i = 0; i < colorLen - 1; i++) {
                    int idx = i * 3;
                    int r = unpackByte(rawData[idx]);
                    int g = unpackByte(rawData[idx+1]);
                    int b = unpackByte(rawData[idx+2]);
                    colors[i] = 0xff000000 | r << 16 | g << 8 | b;
                }
                colors[colorLen - 1] = 0xff000000;
            } else {
                for (int i = 0; i < colorLen; i++) {
                    int idx = i * 3;
                    int r = unpackByte(rawData[idx]);
                    int g = unpackByte(rawData[idx+1]);
                    int b = unpackByte(rawData[idx+2]);
                    colors[i] = 0xff000000 | r << 16 | g << 8 | b;
                }
            }
        }

        // The colour array must hold at least width*height entries for createBitmap.
        Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
        byte[] ret = null;
        try {
            if (scaleSize > 1) {
                Matrix matrix = new Matrix();
                // For example, a scaleSize of 5 scales both axes by 0.2 with filtering.
                float ratioScale = 1.0f / (float)scaleSize;
                matrix.setScale(ratioScale, ratioScale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, stream);
            ret = stream.toByteArray();
            IoUtils.closeQuietly(stream);
            bitmap.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Encode yuv raw data to jpeg bytes.
     * @param rawData yuv raw data.
     * @param width image width.
     * @param height image height.
     * @param imageQuality image quality
     * @param scaleSize resample parameter, 1 represent not resample.
     * @return jpeg bytes.
     */
    public static byte[] encodeYuvToJpeg(byte[] rawData, int width, int height, int imageQuality, int scaleSize) {
        byte[] ret = null;
        ByteArrayOutputStream stream = null;
        try {
            YuvImage yuvImage = new YuvImage(rawData, ImageFormat.NV21, width, height, null);

            stream = new ByteArrayOutputStream();
            // A scaleSize below 1 matches neither branch and returns null.
            if (scaleSize == 1){
                yuvImage.compressToJpeg(new Rect(0, 0, width, height), imageQuality, stream);
                ret = stream.toByteArray();
            } else if (scaleSize > 1) {
                // 对缓存的帧数据尺寸压缩，如果这里先压缩缓存帧，然后再resampleJpeg，那么压缩进行两次，会使原始图像信息大幅减少。
                yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
                ret = resampleJpeg(stream.toByteArray(), scaleSize, imageQuality);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(stream);
        }

        return ret;
    }

    /**
     * Decodes the jpeg with the given sample size and re-encodes it with the given quality.
     */
    private static byte[] resampleJpeg(byte[] originalJpeg, int scaleSize, int imageQuality) {
        // The decode-then-encode path here is what the quality-100 first pass in encodeYuvToJpeg
        // feeds.
        Bitmap bitmap = null;
        // Empty input or a failed decode leaves the bitmap null. The method then returns an empty
        // array, not null, which callers Base64-encode to an empty string.
        if (originalJpeg.length != 0) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = scaleSize;
                bitmap = BitmapFactory.decodeByteArray(originalJpeg, 0, originalJpeg.length, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        byte[] ret = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, stream);
            }
            ret = stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return ret;
    }
}
